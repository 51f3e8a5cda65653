/*
 * Declares the pay server's operations as methods that take a callback and return nothing. Each
 * API version supplies one implementation. Results reach the ResponseCallback or PayVerifyCallback
 * passed in, typed by a reply bean where the signature names one.
 */
package app.handler;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import net.rentarex.ResponseCallback;
import pay.PayVerifyCallback;

/** The pay server's calls, as one API version sends them. */
public interface PayHandler {
    void queryRefundProducts(Context context, ResponseCallback<PayQryRefundProductOut> callback);

    /**
     * payOrder carries both orderId and externalId along with the price as a float and the
     * quantity as an int. Its callback is typed to NetResultBean, as is queryOrder's.
     */
    void payOrder(String token, String url, String userId, String productId, int platform, String payload,
                  String packageName, float price, String orderId, String externalId, int quantity,
                  ResponseCallback<NetResultBean> callback);

    void queryOrder(String externalId, String orderId, String url, ResponseCallback<NetResultBean> callback);

    void queryPendingOrders(Context context, ResponseCallback<PayQryPendingOrderOutV3> callback);

    void queryFixOrders(Context context, ResponseCallback<PayQryFixOrderOut> callback);

    /**
     * Only verifyOrder reports through a PayVerifyCallback, typed to PayVerifyOrderNoResponse.
     */
    void verifyOrder(String externalId, String orderId, String appUrl, String payload, int quantity, String packageName,
                     int platform, String productId, PayVerifyCallback<PayVerifyOrderNoResponse> callback);

    /**
     * pay and the last three methods take a raw ResponseCallback, so this interface does not fix
     * their reply type.
     */
    void pay(Context context, String priceLevel, String url, String userId, float price, String packageName,
             String deviceId, String channel, ResponseCallback callback);

    void cancelOrder(String orderId, int reason, ResponseCallback callback);

    void queryOrderStatus(String orderId, ResponseCallback callback);

    void queryPayRecord(String userId, String orderId, String url, String channel, String options, ResponseCallback callback);
}
