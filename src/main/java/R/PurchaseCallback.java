/*
 * Receives billing events: updated purchase lists, disconnection, product details tied to an order
 * id, and billing errors.
 */
package R;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseCallback {
    void onPurchasesUpdated(List<Purchase> purchaseList);
    void onDisconnected();
    void onProductDetails(String orderId, com.android.billingclient.api.ProductDetails productDetails);
    void onBillingError();
}
