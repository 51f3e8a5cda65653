/*
 * Starts the FiveAd SDK once with FIRSTID as its app id; with no callback, success is judged right
 * after initialize by asking isInitialized.
 */
package com.ads.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;

import app.core.UserAppHelper;

/** Process-wide singleton that starts the FiveAd (LINE Ads) SDK with the app id. */
public class LineSdkManager extends BaseInitManager {
    private static final LineSdkManager instance = new LineSdkManager();

    private LineSdkManager() {
        TAG = "LineSdkManager ";
    }

    public static LineSdkManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        FiveAd.initialize(UserAppHelper.getApplicationContextValue(), new FiveAdConfig(FIRSTID));
        if (FiveAd.isInitialized()) {
            OnInitSuccess("");
        } else {
            // The fixed message goes to initErrorMsg and to the failing listeners; init stays
            // false, so a later request tries again.
            initErrorMsg = "app id is required";
            OnInitFaile(initErrorMsg);
        }
    }
}
