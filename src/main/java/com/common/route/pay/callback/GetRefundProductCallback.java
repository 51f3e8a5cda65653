package com.common.route.pay.callback;

import java.util.List;

/** Told the order ids the pay server returned. */
public interface GetRefundProductCallback {
    /**
     * The list holds order ids only, not full order records.
     */
    void onResult(List<String> orderIds);
}
