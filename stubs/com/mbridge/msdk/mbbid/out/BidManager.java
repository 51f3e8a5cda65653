/*
 * Stand-in for Mintegral's in-app bidding (the Mintegral SDK is not served): a plain bid of 1.2
 * (1200 milli-units) for the unit, with a token the banner loads from.
 */
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class BidManager {
    private final BannerBidRequestParams params;
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning bidListener) {
        listener = bidListener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onSuccessed(new BidResponsed(params.unitId + "-" + UUID.randomUUID(), "1200")));
    }
}
