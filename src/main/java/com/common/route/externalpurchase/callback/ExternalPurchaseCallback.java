package com.common.route.externalpurchase.callback;

/** Told the result of an external purchase. */
public interface ExternalPurchaseCallback {
    /**
     * result is an int code; message carries the text that goes with it.
     */
    void onExternalPurchaseResult(int result, String message);
}
