/*
 * Initializes Unity Ads once with FIRSTID as the game id and passes the SDK's completion or
 * failure on to the listeners waiting in BaseInitManager.
 */
package com.ads.adapters;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.core.UserAppHelper;

/** Process-wide singleton that initializes Unity Ads with the game id. */
public class UnitySdkManager extends BaseInitManager {
    private static final UnitySdkManager instance = new UnitySdkManager();

    private UnitySdkManager() {
        TAG = "UnitySdkManager ";
    }

    public static UnitySdkManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // The false turns test mode off.
        UnityAds.initialize(UserAppHelper.getApplicationContextValue(), FIRSTID, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // Only the message is kept and passed on, not the error kind; init stays false, so
                // a later request retries.
                initErrorMsg = message;
                OnInitFaile(message);
            }
        });
    }
}
