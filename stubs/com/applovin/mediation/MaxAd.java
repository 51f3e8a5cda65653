/* Stand-in for AppLovin MAX's ad facts (the AppLovin SDK is not served). */
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();

    String getRevenuePrecision();

    String getCreativeId();
}
