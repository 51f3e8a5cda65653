package com.ads.adapters;

import android.content.Context;

import com.common.common.ErrorReporter;

import apiview.AdvSdk;
import app.util.EncodeUtil;

/** The in-house ad SDK's start-up; ads may be asked for unless the online "api_ads_close" is 1. */
public class ApiSdkManager extends BaseInitManager {
    private static final ApiSdkManager instance = new ApiSdkManager();

    private ApiSdkManager() {
        TAG = "ApiSdkManager ";
    }

    public static ApiSdkManager getInstance() {
        return instance;
    }

    public boolean canRequestAds() {
        // Ads are blocked only when "api_ads_close" parses to exactly 1; any other value, such as
        // 2, leaves them on.
        return EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("api_ads_close"), 0) != 1;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // Start-up is taken as synchronous: success is reported as soon as AdvSdk.init returns.
        AdvSdk.init(ctx);
        OnInitSuccess("");
    }
}
