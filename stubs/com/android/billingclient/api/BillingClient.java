/*
 * Stand-in for Google Play Billing's BillingClient (the library is not served, and there is no
 * store here). It answers unpaid: a purchase flow ends with ERROR and no purchase, unless a test
 * has called payNextPurchase for that product, which makes the next flow for it pay.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    private static final Set<String> paying = Collections.synchronizedSet(new HashSet<>());
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    /** Every purchase token issued, with its product, as the store's server would check it. */
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next purchase flow for this product pays. */
    public static void payNextPurchase(String productId) {
        paying.add(productId);
    }

    /** For the stand-in pay server: whether this store issued the token for the product. */
    public static boolean isIssued(String purchaseToken, String productId) {
        return productId != null && productId.equals(issued.get(purchaseToken));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once, before the setup callback runs, unlike Play Billing, where isReady is
        // true only after setup finishes.
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (paying.remove(params.productId)) {
            Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), params.productId, params.productType,
                    UUID.randomUUID().toString(), params.profileId);
            owned.add(purchase);
            issued.put(purchase.getPurchaseToken(), params.productId);
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        } else {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, "not paid"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** The purchases of the type ("inapp" or "subs") that the user owns and has not consumed. */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(owned);
        purchases.removeIf(p -> !productType.equals(p.productType));
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * Takes a bare token and gives no answer, unlike Play Billing, which takes ConsumeParams and a
     * response listener.
     */
    public void consumeAsync(String purchaseToken) {
        synchronized (owned) {
            owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        }
    }
}
