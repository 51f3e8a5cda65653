/* Stand-in for FiveAd's SDK entry (the FiveAd / LINE Ads SDK is not served): started with an app id. */
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    private static FiveAdConfig config;

    public static void initialize(Context context, FiveAdConfig fiveAdConfig) {
        config = fiveAdConfig;
    }

    public static boolean isInitialized() {
        return config != null && config.appId != null && !config.appId.isEmpty();
    }
}
