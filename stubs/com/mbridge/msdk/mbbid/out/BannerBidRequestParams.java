/* Stand-in for Mintegral's BannerBidRequestParams (the Mintegral SDK is not served). */
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
    final String unitId;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.unitId = unitId;
    }
}
