/*
 * Builds and sends payment analytics events. Most public methods fill a HashMap with an "action"
 * value and report it as the "in_app_purchase" event through StatisticHelper.reportEventWithFlags,
 * some with a trailing flag of 1. Product-level events such as pay_click, pay_fail, pay_success
 * and the subscription events go through the private payEvent. getRecentPaymentDetails adds recent
 * network request state to many events. The success and failure paths look up the stored PayData
 * for an order asynchronously, then send product-level events; onSucceedEvent also computes the
 * total price and passes it to the purchase-detail, Gravity, Pay and Price reporters.
 */
package com.common.pay;

import app.statistic.StatisticFilter;
import app.statistic.StatisticHelper;

import pay.PayApi;

import app.core.ReflectConstants;
import app.crypto.StringDecoder;
import app.util.ChannelUtil;
import app.util.DevLog;
import app.util.EncodeUtil;
import DeviceIds.GravityReporter;
import DeviceIds.PayReporter;
import DeviceIds.PriceReporter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.Channel;
import com.common.newstatistic.StatisticManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class PayStatisticUtil {
    /**
     * Marked volatile for the double-checked locking in getInstance, so a lock-free read never
     * sees a half-built object.
     */
    private static volatile PayStatisticUtil instance;
    /**
     * Debug log tag. It is static so that the static reporting methods can use it as well as the
     * instance ones.
     */
    private static String TAG = "PayModule-PayStatisticUtil";

    private PayStatisticUtil() {
        // No op.
    }


    public static PayStatisticUtil getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops a second
        // thread that waited on the lock from creating another instance.
        if (instance == null) {
            synchronized (PayStatisticUtil.class) {
                if (instance == null) {
                    instance = new PayStatisticUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 支付网络埋点
     *
     * @alias eventName:in_app_purchase
     */
    public void buyFailedStatistic(Context context, final String orderID, String productID, int errCode, String errMsg) {
        log("buyFailedStatistic---orderID:" + orderID + ",errorMsg:" + errMsg);
        HashMap<String, Object> params = new HashMap<>();
        // Detailed recent request info (pay type, network status and business name) is added
        // first. Its keys do not overlap the ones set below.
        params.putAll(getRecentPaymentDetails(true));
        params.put("action", "complete");
        params.put("result", "failed");
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        params.put("", productID);
        params.put("error_code", errCode);
        params.put("msg", errMsg);

        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
        // With no product id from the caller, the id is taken from the first stored record for the
        // order, and pay_fail may be sent after this method returns. If no record exists, pay_fail
        // is not sent at all.
        if (TextUtils.isEmpty(productID)) {
            PaySqliteHelper.getInstance(context).queryByOrderAsync(orderID, new PaySqliteHelper.QueryCallback() {
                @Override
                public void onQuerySuccess(List<PayData> list) {
                    if (list.size() > 0) {
                        PayData record = list.get(0);
                        payFailEvent(record.productId);
                    }
                }
            });
        } else {
            payFailEvent(productID);
        }
        // Runs straight after the lookup is scheduled, so it does not wait for the pay_fail event
        // from the asynchronous branch.
        StatisticManager.getInstance().onPayFinished();
    }

    /**
     * 支付前埋点---点击购买
     *
     * @param prodID        商品id
     * @param action        操作行为
     * @alias eventName:in_app_purchase
     */
    public void buyProductEvent(String prodID, String action) {
        // The action comes from the caller. No recent request details are attached, unlike the
        // create_order event built in newOrderEvent.
        DevLog.logDebug(TAG, "buyProductEvent---sku:" + prodID + ",action:" + action);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("", prodID);
        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
    }

    /**
     * 支付网络获取埋点
     *
     * @alias eventName:in_app_purchase
     */
    public void buyProductStatistic(String productID, String orderID) {
        log("buyProductStatistic---productID:" + productID + ",orderID:" + orderID);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "platform_buy");
        params.put("", productID);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);

        // Summary mode adds only recent_pay_type, and only on the matching pay channels.
        HashMap<String, Object> recentPaymentDetails = getRecentPaymentDetails(false);
        params.putAll(recentPaymentDetails);
        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
    }

    /**
     * 支付成功埋点
     *
     * @alias eventName:in_app_purchase
     */
    public void buySucceedStatistic(Context context, final String orderId, final String platOrderId, final String currency, final String verifyType, final String orderType, final int orderQuantity) {
        log("buySucceedStatistic---orderID:" + orderId + ",platOrderID:" + platOrderId + ",verify:" + verifyType + ",orderType:" + orderType + ",quantity:" + orderQuantity);
        // All success reporting happens inside this callback. It uses the price, description and
        // product id of the first record stored for the order. If no record is found, nothing is
        // reported beyond the onPayFinished call below.
        PaySqliteHelper.getInstance(context).queryByOrderAsync(orderId, new PaySqliteHelper.QueryCallback() {
            @Override
            public void onQuerySuccess(List<PayData> list) {
                if (list.size() > 0) {
                    DevLog.logDebug("COM-AppsFlyer", "" + list.toString());
                    PayData record = list.get(0);
                    DevLog.logDebug("COM-AppsFlyer", "" + record.toString());
                    // The record's product description is passed as the contentType argument, and
                    // its price is multiplied by orderQuantity in onSucceedEvent.
                    PayStatisticUtil.onSucceedEvent(orderId, platOrderId, record.productPrice, record.productDesc, record.productId, currency, verifyType, orderType, orderQuantity);
                    paySuccessEvent(record.productId, orderQuantity);
                }
            }
        });
        // Like the failure path, this does not wait for the query callback.
        StatisticManager.getInstance().onPayFinished();
    }

    /**
     * 新订单埋点---开始构建订单
     *
     * @alias eventName:in_app_purchase
     */
    public void newOrderStatistic(String productID, int orderType) {
        log("newOrderStatistic---productID:" + productID + ",payType:" + orderType);
        //构建订单时，点击支付
        payClickEvent(productID);
        newOrderEvent(productID, "create_order", orderType);
    }

    /**
     * 修复订单结果埋点
     *
     * @alias eventName:in_app_purchase
     */
    public void fixOrderResultStatistic(String orderID, String status, String msg) {
        // Sent with no recent request details and without the trailing flag argument.
        DevLog.logDebug(TAG, "fixOrderResultStatistic---orderNO:" + orderID + ",orderStats:" + status + ",msg:" + msg);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "fix_order_result");
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        params.put("status", status);
        params.put("msg", msg);
        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
    }

    /**
     * 开始验证订单埋点
     *
     * @alias eventName:in_app_purchase
     */
    public void startVerifyOrderStatistic(String productID, String orderID, String platformOrderID) {
        log("startVerifyOrderStatistic---productID:" + productID + ",orderID:" + orderID);
        // Marks the start of platform verification. The platform order id is sent as plat_orderID,
        // followed by summary recent request info.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "platform_verify");
        params.put("", productID);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        params.put("plat_orderID", platformOrderID);
        HashMap<String, Object> recentPaymentDetails = getRecentPaymentDetails(false);
        params.putAll(recentPaymentDetails);
        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
    }

    /**
     * 发放道具埋点
     *
     * @alias eventName:in_app_purchase
     */
    public void sendPropertyStatistic(String orderId, String platOrderNo, String status, String msg) {
        DevLog.logDebug(TAG, "sendDaoJuStatistic---orderID:" + orderId + ",pltOrderNum:" + platOrderNo + ",status:" + status + ",resMsg:" + msg);
        // Reports the result of granting the purchased item, with the caller's status and message,
        // plus summary recent request info.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "send_property");
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        params.put("plat_orderID", platOrderNo);
        params.put("status", status);
        params.put("msg", msg);
        HashMap<String, Object> recentPaymentDetails = getRecentPaymentDetails(false);
        params.putAll(recentPaymentDetails);
        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
    }

    /**
     * 初始化支付流程埋点
     *
     * @alias eventName:in_app_purchase
     */
    public void initiatePurchaseFlowStatistic(String productID, String orderID) {
        log("initiatePurchaseFlowStatistic---productID:" + productID + ",orderID:" + orderID);
        // Reported with action platform_ready, before the platform purchase flow starts.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "platform_ready");
        params.put("", productID);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        HashMap<String, Object> recentPaymentDetails = getRecentPaymentDetails(false);
        params.putAll(recentPaymentDetails);
        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
    }

    /**
     * purchasesUpdatedListener数据
     *
     * @alias eventName:in_app_purchase
     */
    public void doOnPurchaseResultStatistic(String productID, String orderID, String purchaseResult) {
        log("doOnPurchasesUpdatedStatistic---productID:" + productID + ",orderID:" + orderID);
        // Delegates to the four-argument overload with an empty purchase type, so only the
        // purchase result is filled in.
        doOnPurchasesUpdatedStatistic(productID, orderID, "", purchaseResult);
    }

    /**
     * purchasesUpdatedListener数据
     *
     * @alias eventName:in_app_purchase
     */
    public void doOnPurchasesUpdatedStatistic(String productID, String orderID, String purchaseType) {
        log("doOnPurchasesUpdatedStatistic---productID:" + productID + ",orderID:" + orderID + ",purchaseType:" + purchaseType);
        // Delegates with an empty purchase result, so only the purchase type is filled in.
        doOnPurchasesUpdatedStatistic(productID, orderID, purchaseType, "");
    }

    /**
     * 内部使用---构建新订单事件
     *
     * @alias eventName:in_app_purchase
     */
    private void newOrderEvent(String productID, String action, int type) {
        log("buyProductEvent---sku:" + productID + ",action:" + action + ",payType:" + type);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("", productID);
        // Uses the detailed form, which includes network status and business name.
        HashMap<String, Object> recentPaymentDetails = getRecentPaymentDetails(true);
        params.putAll(recentPaymentDetails);

        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
    }

    /**
     * 点击购买
     *
     * @param productID 支付商品productID
     * @alias eventName:pay_click
     */
    public void payClickEvent(final String productID) {
        DevLog.logDebug(TAG, "payClickEvent---sku:" + productID);
        // pay_click is one of the ids that payEvent enriches with summary recent request details.
        payEvent("pay_click", productID);
    }

    /**
     * 支付失败
     *
     * @param productID 支付商品productID
     * @alias eventName:pay_fail
     */
    public void payFailEvent(final String productID) {
        DevLog.logDebug(TAG, "payFailEvent---sku:" + productID);
        payEvent("pay_fail", productID);
    }

    /**
     * 支付展示
     *
     * @param productID 支付商品productID
     * @alias eventName:pay_show
     */
    public void payShowEvent(final String productID) {
        DevLog.logDebug(TAG, "payShowEvent---sku:" + productID);
        payEvent("pay_show", productID);
    }

    /**
     * 支付成功
     *
     * @param productID 支付商品productID
     * @alias eventName:pay_success
     */
    public void paySuccessEvent(final String productID, int orderQuantity) {
        DevLog.logDebug(TAG, "paySuccessEvent---sku:" + productID);
        // subscriptions_count is passed as 0, so payEvent omits that key and sends only the order
        // quantity.
        payEvent("pay_success", productID, 0, orderQuantity);
    }

    /**
     * 支付性能埋点
     *
     * @alias eventName:pay_performance
     */
    public static void payPerformanceEvent(HashMap<String, Object> params) {
        // The caller builds the whole parameter map; this method adds nothing and logs nothing.
        StatisticHelper.reportEventWithFlags("pay_performance", params, 1);
    }

    /**
     * 查询修复订单相关
     */
    public void queryFixOrderStatistic(List<Map<String, String>> dataList) {
        DevLog.logDebug(TAG, "queryFixOrderStatistic");
        // A null or empty list sends nothing. Otherwise one fix_order_query event is sent per map.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> stringMap = dataList.get(i);
                queryFixOrderEvent(stringMap);
            }
        }

    }

    /**
     * 查询支付状态埋点
     *
     * @param productID 支付商品productID
     * @alias eventName:in_app_purchase
     */
    public void queryPayStatusEvent(final String productID, String orderNo, String status) {
        DevLog.logDebug(TAG, "querySubsCompleteEvent---sku:" + productID + ",orderId:" + orderNo + ",status:" + status);
        // The initial capacity of 4 matches the four entries put below.
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("", productID);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        map.put("status", status);
        map.put("action", "query_pay_status");
        StatisticHelper.reportEventWithFlags("in_app_purchase", map, 1);
    }

    /**
     * 查询退款产品相关动作
     */
    public void queryRefundProductStatistic(List<Map<String, String>> dataList) {
        DevLog.logDebug(TAG, "queryRefundProductStatistic");
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> stringMap = dataList.get(i);
                queryRefundProductEvent(stringMap);
            }
        }

    }

    /**
     * 订阅查询完成
     *
     * @param productID      商品id
     * @param orderID        唯一订单号
     * @param status         订阅状态
     * @param productLeaseEx 产品过期时间
     * @alias eventName:in_app_purchase
     */
    public void querySubsCompleteEvent(String productID, String orderID, int status, String productLeaseEx) {
        DevLog.logDebug(TAG, "querySubsCompleteEvent---sku:" + productID + ",orderId:" + orderID + ",status:" + status + ",expiryTimeStr:" + productLeaseEx);
        HashMap<String, Object> params = new HashMap<>();
        params.put("", productID);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        // The int status is sent as a string, for example 2 becomes "2".
        params.put("status", status + "");
        params.put("result", productLeaseEx);
        params.put("action", "query_subscription_complete");
        StatisticHelper.reportEventWithFlags("in_app_purchase", params, 1);
    }

    /**
     * 获取错误后重新获取
     *
     * @param productID      商品id
     * @param orderID        唯一订单号
     * @param status         订阅状态
     * @param productLeaseEx 产品过期时间
     * @alias eventName:in_app_purchase
     */
    public void querySubsRetryEvent(String productID, String orderID, int status, String productLeaseEx) {
        DevLog.logDebug(TAG, "querySubsRetryEvent---sku:" + productID + ",orderId:" + orderID + ",status:" + status + ",expiryTimeStr:" + productLeaseEx);
        HashMap<String, Object> params = new HashMap<>();
        params.put("", productID);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        params.put("status", status + "");
        params.put("result", productLeaseEx);
        params.put("action", "query_subscription_retry");
        StatisticHelper.reportEventWithFlags("in_app_purchase", params, 1);
    }

    /**
     * 重新连接支付服务
     *
     * @alias eventName:in_app_purchase
     */
    public void reconnectBillingServiceEvent() {
        DevLog.logDebug(TAG, "reconnectBillingServiceEvent");
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "reconnect_billing_service");
        // Carries only the action and no product or order fields.
        StatisticHelper.reportEventWithFlags("in_app_purchase", params, 1);
    }

    /**
     * 退款产品处理完成埋点
     *
     * @alias eventName:in_app_purchase
     */
    public void refundProductFinishStatistic(String orderNo) {
        DevLog.logDebug(TAG, "fixOrderResultStatistic---orderNo:" + orderNo);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "refund_product_result");
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        // Sent without the trailing flag argument, unlike the query events.
        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
    }

    /**
     * 重新发起请求
     *
     * @param productID 支付商品productID
     * @alias eventName:resume_request
     */
    public void resumeRequestEvent(final String productID) {
        DevLog.logDebug(TAG, "resumeRequestEvent---sku:" + productID);
        payEvent("resume_request", productID);
    }

    /**
     * 重新发起请求成功
     *
     * @param productID 支付商品productID
     * @alias eventName:resume_success
     */
    public void resumeSuccessEvent(final String productID) {
        DevLog.logDebug(TAG, "resumeSuccessEvent---sku:" + productID);
        payEvent("resume_success", productID);
    }

    /**
     * 激活订阅
     *
     * @alias eventName:in_app_purchase
     */
    public void inAppMessagingSubsEvent(int statsu) {
        DevLog.logDebug(TAG, "inAppMessagingSubsEvent start.");
        HashMap<String, Object> params = new HashMap<>();
        // The int status is sent as a string.
        params.put("status", "" + statsu);
        params.put("action", "in_app_messaging_subscription");
        StatisticHelper.reportEventWithFlags("in_app_purchase", params, 1);
    }

    /**
     * 查询订阅
     *
     * @param productID 支付商品productID
     * @alias eventName:in_app_purchase
     */
    public static void querySubsEvent(final String productID) {
        DevLog.logDebug(TAG, "querySubsEvent---sku:" + productID);
        HashMap<String, Object> params = new HashMap<>();
        params.put("", productID);
        params.put("action", "query_subscription");
        // Static, so it can be called without the singleton. It sends only the product id and the
        // action.
        StatisticHelper.reportEventWithFlags("in_app_purchase", params, 1);
    }

    /**
     * 订阅自动续费
     *
     * @param productID 支付商品productID
     * @alias eventName:subscriptions_renew
     */
    public void subscriptionRenewEvent(final String productID, int quantity) {
        DevLog.logDebug(TAG, "subscriptionRenewEvent---sku:" + productID + ",count:" + quantity);
        // quantity fills subscriptions_count, while the order quantity is 0, so no quantity key is
        // sent.
        payEvent("subscriptions_renew", productID, quantity, 0);
    }

    /**
     * 订阅过期
     *
     * @param productID 支付商品productID
     * @alias eventName:subscriptions_over
     */
    public void subscriptionOverEvent(final String productID) {
        DevLog.logDebug(TAG, "subscriptionOverEvent---sku:" + productID);
        payEvent("subscriptions_over", productID);
    }

    /**
     * Shared by the instance methods so that all their messages use the same tag.
     */
    private void log(String message) {
        DevLog.logDebug(TAG, message);
    }

    private void payEvent(final String eventId, final String productID) {
        DevLog.logDebug(TAG, "payEvent---eventId:" + eventId + "" + productID);
        // Both counts are 0, so neither subscriptions_count nor quantity is added.
        payEvent(eventId, productID, 0, 0);
    }

    private void payEvent(final String eventId, final String productID, int quantity, int orderQuantity) {
        DevLog.logDebug(TAG, "payEvent---eventId:" + eventId + "" + productID + ",quantity:" + orderQuantity + ",subscriptions_count:" + quantity);
        // A null or empty event id returns without reporting anything.
        if (eventId == null || eventId.isEmpty()) {
            return;
        }

        String gameName =  StatisticFilter.getInstance().getGameName();
        DevLog.logDebug(TAG, "payEvent---sku:" + productID + ",gameName:" + gameName);
        HashMap<String, Object> params = new HashMap<>();
        // Zero counts are left out instead of being sent as 0. For example, a renew with quantity
        // 2 adds subscriptions_count=2 and no quantity.
        if (quantity != 0) {
            params.put("subscriptions_count", quantity);
        }
        params.put("game_name", gameName);
        params.put("", productID);
        if (orderQuantity != 0) {
            params.put("quantity", orderQuantity);
        }
        // pay_success also carries mode name and level and summary recent info. pay_click and
        // pay_fail get summary recent info only. Other ids, such as pay_show, resume_* and
        // subscriptions_*, carry just game name, product id and any non-zero counts.
        if (TextUtils.equals("pay_success", eventId)) {
            params.put("mode_name", StatisticFilter.getInstance().getModeName());
            params.put("mode_level", StatisticFilter.getInstance().getModeLevel());

            HashMap<String, Object> recentPaymentDetails = getRecentPaymentDetails(false);
            params.putAll(recentPaymentDetails);
        }
        if (TextUtils.equals("pay_click", eventId) || TextUtils.equals("pay_fail", eventId)) {
            HashMap<String, Object> recentPaymentDetails = getRecentPaymentDetails(false);
            params.putAll(recentPaymentDetails);
        }

        StatisticHelper.reportEventWithFlags(eventId, params);
    }

    /**
     * purchasesUpdatedListener数据
     *
     * @alias eventName:in_app_purchase
     */
    public void doOnPurchasesUpdatedStatistic(String productID, String orderID, String purchaseType, String purchaseResult) {
        log("doOnPurchasesUpdatedStatistic---productID:" + productID + ",orderID:" + orderID + ",purchaseType:" + purchaseType);
        HashMap<String, Object> params = new HashMap<>();
        // Reported with action platform_success, carrying both purchase type and result, either of
        // which the two shorter overloads leave empty.
        params.put("action", "platform_success");
        params.put("", productID);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        params.put("purchase_type", purchaseType);
        params.put("result", purchaseResult);

        HashMap<String, Object> recentPaymentDetails = getRecentPaymentDetails(false);
        params.putAll(recentPaymentDetails);

        StatisticHelper.reportEventWithFlags("in_app_purchase", params);
    }

    /**
     * 查询修复订单相关
     */
    private void queryFixOrderEvent(Map<String, String> dataList) {
        DevLog.logDebug(TAG, "queryFixOrderEvent");
        String orderNo = dataList.get("orderNo");
        String prodId = dataList.get("prodId");
        String action = dataList.get("action");
        String quantity = dataList.get("quantity");
        // The quantity string is parsed with 1 passed as the default value.
        int num = EncodeUtil.parseInt(quantity, 1);
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "fix_order_query");
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        map.put("", prodId);
        map.put("result", action);
        map.put("quantity", num);
        StatisticHelper.reportEventWithFlags("in_app_purchase", map, 1);
    }

    private void queryRefundProductEvent(Map<String, String> dataList) {

        DevLog.logDebug(TAG, "queryRefundProductEvent");
        String orderNo = dataList.get("orderNo");
        String prodId = dataList.get("prodId");
        String quantity = dataList.get("quantity");
        // Quantity defaults to 1. A null or empty string keeps 1, and text that Integer.parseInt
        // rejects is caught and also leaves 1. For example, "3" gives 3 and "x" gives 1.
        int num = 1;
        try {
            if (quantity != null && !TextUtils.isEmpty(quantity)) {
                num = Integer.parseInt(quantity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "refund_product_query");
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        map.put("", prodId);
        map.put("quantity", num);
        StatisticHelper.reportEventWithFlags("in_app_purchase", map, 1);
    }

    /**
     * 支付完成上报
     */
    public static void onSucceedEvent(final String orderID, String platOrderID, final Float price, final String contentType,
                                      final String contentId, final String currency, final String verifyType,
                                      final String orderType, final int orderQuantity) {

        DevLog.logDebug(TAG, "onSucceedEvent---orderID:" + orderID + ",platOrderID:" + platOrderID + ",amount:" + price +
                ",contentType:" + contentType + ",contentId:" + contentId + ",currency:" + currency + ",verify:" +
                verifyType + ",orderType:" + orderType);

        // Going through the price's decimal string with BigDecimal keeps the multiplication exact,
        // and a null price counts as 0. For example, 0.99f and quantity 3 give "0.99" × 3 = 2.97.
        BigDecimal bigDecimalPrice = new BigDecimal(price == null ? "0" : "" + price);
        BigDecimal bigDecimalOrderQuantity = new BigDecimal(orderQuantity);
        BigDecimal bigDecimalTotalPrice = bigDecimalPrice.multiply(bigDecimalOrderQuantity);
        float totalPrice = bigDecimalTotalPrice.floatValue();
        DevLog.logDebug(TAG, "totalPrice:" + totalPrice);

        //统计购买详情
        StatisticHelper.reportPurchaseDetail(totalPrice, contentType, contentId, currency);
        {
            // The braces scope this map to the in_app_purchase report. The unit price is sent as
            // price, not the total.
            HashMap<String, Object> params = new HashMap<>();
            params.put("action", "complete");
            params.put("result", "succeed");
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
            params.put("plat_orderID", platOrderID);
            params.put("price", price);
            params.put("_desc", contentType);
            params.put("", contentId);
            params.put("currency", currency);
            params.put("verify", verifyType);
            params.put("order_type", orderType);
            params.put("quantity", orderQuantity);
            // Uses the detailed form, so network status and business name are included on the
            // matching channels.
            Map<String, Object> recentPaymentDetails = getRecentPaymentDetails(true);
            params.putAll(recentPaymentDetails);
            StatisticHelper.reportEventWithFlags("in_app_purchase", params, 1);
        }
        // 金额以分为单位上报
        if (ReflectConstants.getBoolean("isGravityEngineDryRunMode", false)) {
            // When the isGravityEngineDryRunMode constant is true, only the dry-run track is sent
            // and PayReporter is skipped. Amounts go in cents, rounded: a total of 2.97 becomes
            // 297.
            GravityReporter.getInstance().trackDryRun(Math.round(totalPrice * 100.0F), currency, orderID, "", PayManagerCom.getPayChannelStatic(contentId), orderQuantity, contentId, orderType);
        } else {
            // The normal path reports to PayReporter with the float total and to GravityReporter
            // in cents, both using the pay channel resolved for this product.
            PayReporter.getInstance().report(orderType, contentId, orderID, orderQuantity, PayManagerCom.getPayChannelStatic(contentId), true, totalPrice);
            GravityReporter.getInstance().track(Math.round(totalPrice * 100.0F), currency, orderID, "", PayManagerCom.getPayChannelStatic(contentId));

        }

        // The price report needs a local channel string that contains the Channel.GOOGLE value and
        // a non-zero configured price. It uses the product price from PayManagerCom, not
        // totalPrice, so quantity has no effect here.
        String channel = ChannelUtil.getInstance().getChannelWithLocal();
        float amount = PayManagerCom.getInstance().getProductPrice(contentId);
        if (amount != 0.0F && !TextUtils.isEmpty(channel) && channel.contains(Channel.GOOGLE.getChannel())) {
            PriceReporter.getInstance().reportPrice(amount);
        }
    }

    /**
     * 移除广告使用
     */
    public static void onRemoveAdsStatic() {
        DevLog.logDebug(TAG, "onRemoveAdsStatic");
        HashMap<String, Object> removeAds = new HashMap<>();
        removeAds.put("action", "remove_ads");
        // Of the four ad-state events, only this one carries summary recent request info.
        removeAds.putAll(getRecentPaymentDetails(false));
        StatisticHelper.reportEventWithFlags("in_app_purchase", removeAds, 1);

    }

    /**
     * 移除视频广告
     *
     * @see PayStatisticUtil#onRemoveAdsStatic()
     */
    public static void onRemoveVideoAdsStatic() {
        DevLog.logDebug(TAG, "onRemoveVideoAdsStatic");
        HashMap<String, Object> removeAds = new HashMap<>();
        removeAds.put("action", "remove_video_ads");
        StatisticHelper.reportEventWithFlags("in_app_purchase", removeAds, 1);
    }

    /**
     * 恢复广告
     */

    public static void onRestoreAdsStatic() {
        DevLog.logDebug(TAG, "onRestoreAdsStatic");
        HashMap<String, Object> restoreAds = new HashMap<>();
        restoreAds.put("action", "restore_ads");
        StatisticHelper.reportEventWithFlags("in_app_purchase", restoreAds, 1);
    }

    /**
     * 恢复视频广告
     *
     * @see PayStatisticUtil#onRestoreAdsStatic()
     */
    public static void onRestoreVideoAdsStatic() {

        DevLog.logDebug(TAG, "onRestoreVideoAdsStatic");

        HashMap<String, Object> removeAds = new HashMap<>();
        removeAds.put("action", "restore_video_ads");
        StatisticHelper.reportEventWithFlags("in_app_purchase", removeAds, 1);
    }

    /**
     * 仅谷歌/亚马逊渠道附加最近一次网络请求状态
     */
    private static HashMap<String, Object> getRecentPaymentDetails(boolean isDetail) {
        // Capacity 3 matches the most keys this map can hold.
        HashMap<String, Object> recentRequestInfo = new HashMap<>(3);
        String payChannel = PayManagerCom.getInstance().getPayChannel("");
        // Only when the pay channel equals the Channel.GOOGLE or Channel.AMAZON value. For any
        // other channel the map is returned empty.
        if (TextUtils.equals(Channel.GOOGLE.getChannel(), payChannel) || TextUtils.equals(Channel.AMAZON.getChannel(), payChannel)) {
            RequestStatusRecord.RecentStatus recentStatus = Volley.getRecentRequestInfo();
            // With no recent request on record, the map stays empty even on those channels.
            if (recentStatus == null) {
                return recentRequestInfo;
            }
            boolean statusResult = recentStatus.getRequestSuccess();
            String bizName = recentStatus.getBizName();

            recentRequestInfo.put("recent_pay_type", PayApi.getMode());
            // Summary mode stops here, with recent_pay_type as the only key.
            if (!isDetail) {
                return recentRequestInfo;
            }
            // Detailed mode adds whether the last request succeeded and its business name, making
            // three keys in all.
            recentRequestInfo.put("recent_net_status", statusResult);
            recentRequestInfo.put("recent_net_bizname", bizName);
            DevLog.logDebug(TAG, "支付成功事件_recent_request_status_" + bizName + ":" + statusResult);
        }
        return recentRequestInfo;
    }

}
