package com.common.route.pay.callback;

/** Told whether a subscription is in force, and until when. */
public interface SubscriptionResultCallback {
    /**
     * expiresDate comes as a string; parse it before comparing dates.
     */
    void onSubscriptionResult(boolean active, String expiresDate);
}
