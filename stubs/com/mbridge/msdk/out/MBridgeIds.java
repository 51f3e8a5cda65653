/* Stand-in for Mintegral's MBridgeIds (the Mintegral SDK is not served): the ad's placement and unit ids. */
package com.mbridge.msdk.out;

public class MBridgeIds {
    public final String placementId;
    public final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
