/* Stand-in for Vungle's BaseAd (the Vungle SDK is not served). */
package com.vungle.ads;

public class BaseAd {
    private final String creativeId;

    public BaseAd(String placementId) {
        creativeId = "vungle-" + placementId;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
