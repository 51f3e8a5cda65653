/*
 * Implements PayHandler by turning each call into a map of fields and posting it through PayNet,
 * with PayApi's pay flag, to the pay server's publish endpoint named after the call. Every value
 * is stored as its String.valueOf text, so a price of 0.99f is sent as "0.99" and a null argument
 * as "null". The refund, pending and fix queries send only the user's id, the device id and the
 * package name. The other calls send their own arguments. Each reply is parsed into the given
 * response class and handed to the callback.
 */
package pay;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.handler.PayHandler;
import net.rentarex.ResponseCallback;

/**
 * The pay server's publish API: each call posts its fields as a signed k=v string to
 * /PayServer/publish/&lt;call&gt;.do.
 */
public class ApiPayHandler implements PayHandler {

    /** Sends one call with its fields; the reply is parsed as the given type. */
    protected void send(String call, Map<String, Object> fields, Type type, ResponseCallback callback) {
        // The path is built from the call name; for example, "verifyOrder" posts to
        // /PayServer/publish/verifyOrder.do.
        PayNet.postRequest(fields, PayApi.getPayFlag(), "/PayServer/publish/" + call + ".do", type, callback);
    }

    private static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> fields = new HashMap<>();
        // Takes arguments as key and value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
        // ClassCastException. A later duplicate key replaces the earlier value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return fields;
    }

    private static Map<String, Object> user(Context context) {
        // These are the identity fields shared by the queries that need only the current user; the
        // package name is read from the given context.
        return fields("userId", PayApi.getUserId(context), "deviceId", PayApi.getDeviceId(), "pkg", context.getPackageName());
    }

    @Override
    public void queryRefundProducts(Context context, ResponseCallback<PayQryRefundProductOut> callback) {
        send("queryRefundProducts", user(context), PayQryRefundProductOut.class, callback);
    }

    @Override
    public void payOrder(String token, String url, String userId, String productId, int platform, String payload,
                         String packageName, float price, String orderId, String externalId, int quantity,
                         ResponseCallback<NetResultBean> callback) {
        // The package name is sent under "pkg", and platform, price and quantity are sent as their
        // decimal text.
        send("payOrder", fields("token", token, "url", url, "userId", userId, "productId", productId, "platform", platform,
                "payload", payload, "pkg", packageName, "price", price, "orderId", orderId, "externalId", externalId,
                "quantity", quantity), NetResultBean.class, callback);
    }

    @Override
    public void queryOrder(String externalId, String orderId, String url, ResponseCallback<NetResultBean> callback) {
        // The reply is parsed as NetResultBean, the same type that payOrder uses.
        send("queryOrder", fields("externalId", externalId, "orderId", orderId, "url", url), NetResultBean.class, callback);
    }

    @Override
    public void queryPendingOrders(Context context, ResponseCallback<PayQryPendingOrderOutV3> callback) {
        send("queryPendingOrders", user(context), PayQryPendingOrderOutV3.class, callback);
    }

    @Override
    public void queryFixOrders(Context context, ResponseCallback<PayQryFixOrderOut> callback) {
        send("queryFixOrders", user(context), PayQryFixOrderOut.class, callback);
    }

    @Override
    public void verifyOrder(String externalId, String orderId, String appUrl, String payload, int quantity, String packageName,
                            int platform, String productId, PayVerifyCallback<PayVerifyOrderNoResponse> callback) {
        // appUrl is sent under the "url" key, matching payOrder and queryOrder, and the reply type
        // is PayVerifyOrderNoResponse.
        send("verifyOrder", fields("externalId", externalId, "orderId", orderId, "url", appUrl, "payload", payload,
                "quantity", quantity, "pkg", packageName, "platform", platform, "productId", productId),
                PayVerifyOrderNoResponse.class, callback);
    }

    @Override
    public void pay(Context context, String priceLevel, String url, String userId, float price, String packageName,
                    String deviceId, String channel, ResponseCallback callback) {
        // The raw callback receives the reply parsed as NetResultBean.
        send("pay", fields("priceLevel", priceLevel, "url", url, "userId", userId, "price", price, "pkg", packageName,
                "deviceId", deviceId, "channel", channel), NetResultBean.class, callback);
    }

    @Override
    public void cancelOrder(String orderId, int reason, ResponseCallback callback) {
        // The reason code is sent as its decimal text.
        send("cancelOrder", fields("orderId", orderId, "reason", reason), NetResultBean.class, callback);
    }

    @Override
    public void queryOrderStatus(String orderId, ResponseCallback callback) {
        send("queryOrderStatus", fields("orderId", orderId), NetResultBean.class, callback);
    }

    @Override
    public void queryPayRecord(String userId, String orderId, String url, String channel, String options, ResponseCallback callback) {
        // options is passed through as given; a null value becomes the text "null".
        send("queryPayRecord", fields("userId", userId, "orderId", orderId, "url", url, "channel", channel, "options", options),
                NetResultBean.class, callback);
    }
}
