/* Stand-in for Google Play Billing's BillingFlowParams (the library is not served): the product, its type ("inapp" or "subs") and the app's order id. */
package com.android.billingclient.api;

public class BillingFlowParams {
    final String productId;
    final String productType;
    final String profileId;

    private BillingFlowParams(String productId, String productType, String profileId) {
        this.productId = productId;
        this.productType = productType;
        this.profileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String productType;
        private String profileId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        /**
         * This stub builds without any check, even when no product is set, whereas the library's
         * build throws IllegalArgumentException when no product details are given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productId, productType, profileId);
        }
    }
}
