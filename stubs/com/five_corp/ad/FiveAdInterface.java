/* Stand-in for FiveAd's ad type (the FiveAd / LINE Ads SDK is not served). */
package com.five_corp.ad;

public interface FiveAdInterface {
}
