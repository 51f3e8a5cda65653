package com.common.route.pay.callback;

/** Told how a purchase through the store ended: 1 paid and verified, 0 not. */
public interface TrackPlatPayResultToServerCallback {
    /**
     * result is 1 or 0; orderId names the order it concerns.
     */
    void onTrackPlatResult(int result, String orderId);
}
