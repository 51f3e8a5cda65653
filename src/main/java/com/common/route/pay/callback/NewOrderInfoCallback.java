package com.common.route.pay.callback;

/** Told the order the pay server created for a product, or why it could not. */
public interface NewOrderInfoCallback {
    /**
     * orderId matters only when success is true; message explains a failure.
     */
    void onNewOrderInfo(boolean success, String orderId, String message);
}
