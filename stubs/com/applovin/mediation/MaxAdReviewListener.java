/* Stand-in for AppLovin MAX's ad review listener (the AppLovin SDK is not served). */
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
