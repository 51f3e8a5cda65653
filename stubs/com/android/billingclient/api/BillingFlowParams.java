/* Stand-in for Google Play Billing's BillingFlowParams (the library is not served): the product and the app's order id. */
package com.android.billingclient.api;

public class BillingFlowParams {
    final String productId;
    final String profileId;

    private BillingFlowParams(String productId, String profileId) {
        this.productId = productId;
        this.profileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String profileId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productId, profileId);
        }
    }
}
