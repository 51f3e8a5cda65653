/* Stand-in for Google Play Billing's Purchase (the library is not served): one paid product. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final String profileId;
    final String productType;

    Purchase(String orderId, String productId, String productType, String purchaseToken, String profileId) {
        this.orderId = orderId;
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.profileId = profileId;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Always PURCHASED in this stub; Play Billing's purchase can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public int getQuantity() {
        return 1;
    }

    /** The id the app gave the purchase when it started it (its own order id). */
    public String getObfuscatedProfileId() {
        return profileId;
    }
}
