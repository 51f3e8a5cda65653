package com.common.route.pay.callback;

import java.util.List;

/** Told the products a restore gave back. */
public interface StartRestoreStaticCallback {
    /**
     * The list holds product ids, not order ids.
     */
    void onRestoreResult(List<String> productIds);
}
