package com.ads.adapters;

import android.app.Application;

import app.util.EncodeUtil;
import config.ConfigCenter;

/**
 * Starts an ad SDK at app start for the platform ids it serves and pushes the privacy state to it.
 * An online delay key of more than 0 seconds leaves the start to the SDK's first request.
 */
public abstract class AdPlatformAdapter {
    /**
     * The platform ids this SDK serves; AdsManager starts it with the first zone platform in the
     * config that matches any of them.
     */
    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application application, String appId);

    public void updatePrivacyStates() {
    }

    protected boolean specialDelayInit(String key) {
        // Only a value above 0 defers the start; 0, the default, starts the SDK with the app.
        return EncodeUtil.parseInt(ConfigCenter.getValue(key), 0) > 0;
    }
}
