/* Stand-in for FiveAd's config (the FiveAd / LINE Ads SDK is not served): the app id. */
package com.five_corp.ad;

public class FiveAdConfig {
    public final String appId;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
