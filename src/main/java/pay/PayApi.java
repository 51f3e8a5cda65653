/*
 * A static facade for payment operations: placing, querying, verifying and cancelling orders, plus
 * refund products, pending or fixed orders and payment records. Each call is forwarded to one
 * PayHandler, which PayApiFactory creates once in the static initializer. Results come back only
 * through the callback the caller passes in. verifyOrder is the one operation that can use a
 * different handler: selectPayHandler substitutes a DebugPayHandler for certain purchase types.
 * The class also resolves a payment mode lazily and reads the logged-in user's id from shared
 * preferences, where it is stored as encrypted JSON.
 */
package pay;

import net.rentarex.ResponseCallback;

import app.util.DevLog;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;

import app.core.UserAppHelper;
import app.crypto.StringDecoder;
import app.handler.PayHandler;
import app.pay.DebugPayHandler;
import app.util.AesUtil;
import app.util.CommonUtil;
import payapi.PayApiFactory;

/**
 * 支付API
 */
public class PayApi {
    /**
     * Every delegating method shares this handler. Because it is assigned in the static block, it
     * is set before any static method can run.
     */
    private static PayHandler handler;
    /**
     * A value of -1 means "not resolved yet". getMode fills it in on first use unless setMode has
     * already stored a value.
     */
    private static int mode = -1;
    // 加解密密钥
    private static final String cryptKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    static {
        handler = PayApiFactory.createPayApi();
    }

    /**
     * 查询SDK退款商品
     *
     * @param context
     * @param payCallback
     */
    public static void queryRefundProducts(final Context context,
                                           final ResponseCallback<PayQryRefundProductOut> payCallback) {
        // Forwarded unchanged, so the result arrives only through payCallback, from whatever path
        // the handler chooses.
        handler.queryRefundProducts(context, payCallback);
    }

    public static void payOrder(String token, String url, String userId, String productId,
                                int platform, String payload, String packageName, float price,
                                String orderId, String externalId, int quantity,
                                final ResponseCallback<NetResultBean> payCallback) {
        // All arguments go to the shared handler unchanged. This method adds no validation of its
        // own.
        handler.payOrder(token, url, userId, productId, platform, payload, packageName, price, orderId,
                externalId, quantity, payCallback);
    }

    public static void queryOrder(String externalId, String orderId, String url, final ResponseCallback<NetResultBean> payCallback) {
        handler.queryOrder(externalId, orderId, url, payCallback);
    }
    /**
     * 查询待处理订单
     *
     * @param context
     * @param payCallback
     */
    public static void queryPendingOrders(final Context context, final ResponseCallback<PayQryPendingOrderOutV3> payCallback) {
        handler.queryPendingOrders(context, payCallback);
    }
    /**
     * 查询出固定订单/已充值订单
     *
     * @param context
     * @param payCallback
     */
    public static void queryFixOrders(final Context context, final ResponseCallback<PayQryFixOrderOut> payCallback) {
        handler.queryFixOrders(context, payCallback);
    }
    /**
     * 订单校验
     *
     * @param externalId
     * @param orderId
     * @param appUrl
     * @param payload
     * @param quantity
     * @param package_name
     * @param platform
     * @param productId
     * @param codeVer
     * @param callback
     */
    public static void verifyOrder(String externalId, String orderId, String appUrl, String payload, int
            quantity, String package_name, int platform, String productId, final String codeVer,
                                   PayVerifyCallback<PayVerifyOrderNoResponse> callback) {
        // codeVer is logged as "purchaseType" because selectPayHandler treats it as the purchase
        // type.
        DevLog.logDebug("PayModule-PayManagerCom", "COMPayUtil---verifyOrder purchaseType: " + codeVer);
        // Unlike the other operations, the handler is chosen per call from codeVer instead of
        // always using the shared one.
        selectPayHandler(codeVer).verifyOrder(externalId, orderId, appUrl, payload, quantity,
                package_name, platform, productId, callback);
    }


    /**
     * 根据类型选择对应的Handler
     *
     * @param purchaseType 类型
     * @return Handler对象
     */
    private static PayHandler selectPayHandler(String purchaseType) {
        // TextUtils.equals accepts null, so a null codeVer falls through to the shared handler.
        // For example, "1" with an ApiPayHandler gives a new DebugPayHandler on every call (it is
        // not cached), while "2" gives the shared handler.
        if (TextUtils.equals("1", purchaseType) && handler instanceof ApiPayHandler) {
            return new DebugPayHandler();
        }
        return handler;
    }

    public static void pay(Context context, String priceLevel, String url, String userId, float price,
            String package_name,
            String deviceId, String channel, ResponseCallback cb) {
        handler.pay(context, priceLevel, url, userId,
                price, package_name, deviceId, channel, cb);
    }

    public static void cancelOrder(String out_trade_no, ResponseCallback cb) {
        // The handler's second parameter is always passed as 0 from this entry point.
        handler.cancelOrder(out_trade_no, 0, cb);
    }

    public static void payWithDefaults(Context context, String priceLevel, String url, String userId, float
            price, String package_name, String deviceId, ResponseCallback cb) {
        // Same as pay, with the channel fixed to an empty string.
        pay(context, priceLevel, url, userId, price, package_name, deviceId, "", cb);
    }

    public static void queryOrderStatus(String out_trade_no, ResponseCallback cb) {
        handler.queryOrderStatus(out_trade_no, cb);
    }

    public static void queryPayRecord(String userId, String orderId, String url, String channel, String
            options, ResponseCallback cb) {
        handler.queryPayRecord(userId, orderId, url, channel, options, cb);
    }

    public static void setMode(int mode) {
        // Overrides the lazily resolved mode. Passing -1 makes the next getMode call resolve it
        // again.
        PayApi.mode = mode;
    }

    public static int getMode() {
        // On first use, the mode becomes 2 if DebugPayHandler.enabled is set and 1 otherwise. Once
        // stored, later changes to that flag have no effect until setMode(-1).
        if (mode == -1) {
            if (DebugPayHandler.enabled) {
                mode = 2;
            } else {
                mode = 1;
            }
        }
        return mode;
    }

    public static String getUserId(Context context) {
        UserInfo u = getUserInfo(context);
        // Returns "" instead of null when no user is stored or the stored id is blank. Callers can
        // therefore use the result without a null check.
        if (u == null || TextUtils.isEmpty(u.userId)) {
            return "";
        }
        return u.userId;
    }

    /**
     * 获取设备id
     *
     * @return
     */
    public static String getDeviceId() {
        String did = CommonUtil.getGameId(UserAppHelper.getApplicationContextValue());
        if (TextUtils.isEmpty(did)) {
            // An empty or missing game id is replaced by "0", so the method never returns an empty
            // value.
            did = "0";
        }
        return did;
    }

    public static String getPayFlag() {
        if (DebugPayHandler.enabled) {
            return "";
        }
        return "";
    }

    private static UserInfo getUserInfo(Context context) {
        // An absent entry gives "", which skips decryption and returns null.
        String data = SharedPreferencesUtil.getInstance().getString(context, "login_user_info", "");
        if (!TextUtils.isEmpty(data)) {
            try {
                // Decrypts the stored login record with cryptKey, then parses the plaintext as
                // JSON into UserInfo. Any exception from either step is swallowed and yields null,
                // the same as a missing record.
                data = AesUtil.decrypt(data, cryptKey, "0000000000000000");
                Gson gson = new Gson();
                return gson.fromJson(data, UserInfo.class);
            } catch (Exception e) {
            }
        }
        return null;
    }
}
