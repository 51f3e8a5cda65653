/* Stand-in for AppLovin MAX's revenue listener (the AppLovin SDK is not served). */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
