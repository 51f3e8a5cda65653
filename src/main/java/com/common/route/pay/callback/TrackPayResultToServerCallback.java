package com.common.route.pay.callback;

/** Told whether the pay server took the delivery report. */
public interface TrackPayResultToServerCallback {
    /**
     * Only says whether the report was taken; no order id comes back.
     */
    void onTrackResult(boolean success);
}
