package com.ads.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

import app.core.UserAppHelper;

/** Process-wide singleton that starts the AppLovin SDK, at the first MAX request. */
public class AdSdkManager extends BaseInitManager {
    private static final AdSdkManager instance = new AdSdkManager();

    private AdSdkManager() {
        // Log prefix; log() writes under "COM-" followed by this tag.
        TAG = "AdSdkManager ";
    }

    public static AdSdkManager getInstance() {
        return instance;
    }

    /** The SDK is started at a request, not with the app. */
    public boolean InitAtRequest() {
        return true;
    }

    public AppLovinSdk getApplovinSdk(Context ctx) {
        return AppLovinSdk.getInstance(ctx);
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // The SDK always comes from the application context, whatever ctx is. Success is reported
        // only from AppLovin's completion callback, with an empty result.
        getApplovinSdk(UserAppHelper.getApplicationContextValue()).initializeSdk(() -> OnInitSuccess(""));
    }
}
