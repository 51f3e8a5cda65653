package com.common.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.common.ad.googlepay.PayConstant;
import com.common.ad.googlepay.QuerySubsRequest;
import com.common.ad.googlepay.QuerySubsResponse;
import com.common.ad.googlepay.SubscriptionQuery;
import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.ErrorReporter;
import com.common.common.R;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.common.route.externalpurchase.callback.ExternalPurchaseCallback;
import com.common.route.pay.callback.CertificationDelegate;
import com.common.route.pay.callback.GetFailedOrdersByPlatCallback;
import com.common.route.pay.callback.GetFixOrdersByPlatCallback;
import com.common.route.pay.callback.GetRefundProductCallback;
import com.common.route.pay.callback.NewOrderInfoCallback;
import com.common.route.pay.callback.StartRestoreStaticCallback;
import com.common.route.pay.callback.SubscriptionResultCallback;
import com.common.route.pay.callback.TrackPayResultToServerCallback;
import com.common.route.pay.callback.TrackPlatPayResultToServerCallback;
import com.common.route.pay.callback.UploadGameDataCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import R.PurchaseCallback;
import app.core.ReflectConstants;
import app.dialog.CertificationUtil;
import app.dispatch.DispatcherHolder;
import app.fenrirex.FenriRexApi;
import app.gamesdk.GameCallbackHelper;
import app.network.NetworkStatus;
import app.pay.PayPerformanceTracker;
import app.util.ChannelUtil;
import app.util.DevLog;
import app.util.EncodeUtil;
import app.util.MarketJumper;
import app.util.ToastHelper;
import callback.ReferrerCallback;
import net.rentarex.ResponseCallback;
import pay.PayApi;
import pay.PayConfig;
import pay.PayVerifyCallback;
import payapi.PayApiFactory;

/**
 * The pay module on the Google Play channel: orders are created on the pay server and kept in the
 * local order store, bought through Google Play Billing, granted only once the pay server has
 * verified the purchase, then handed to the game and reported; it also repairs, restores and
 * queries orders and subscriptions.
 */
public class PayManagerCom implements PurchaseCallback {
    private static final String TAG = "PayModule-PayManagerCom";
    /**
     * Created eagerly; each static entry point works on this object, so its fields are the state
     * shared by every call.
     */
    private static final PayManagerCom instance = new PayManagerCom();

    /**
     * The application context set by init and read by the record, server and store calls below; it
     * is null until init runs.
     */
    private Context context;
    /**
     * Built by init; any purchase, query or exit call needs it to be set first, which is what
     * initAfterPrivacy checks.
     */
    private BillingClient billing;
    /**
     * Kept by launcherOnCreate so launcherByGameCenter can read its extras later.
     */
    private Intent launchIntent;
    /**
     * When non-empty, it is sent instead of each new order's own product data.
     */
    private String bizInfo = "";
    /**
     * Only stored and returned by setPayStatusStatic and getPayStatusStatic; no logic here acts on
     * it.
     */
    private int payStatus;
    /**
     * Written from the pending-orders reply callback and read by the caller of
     * queryUnFinishOrderFromServerStatic, so the write must be visible across threads.
     */
    private volatile boolean serverHasPending;
    /**
     * Orders whose billing flow is open, order id to product id. Insertion order matters:
     * onBillingError fails the oldest first, so after orders A then B, one error fails A and a
     * second fails B.
     */
    private final Map<String, String> buying = new LinkedHashMap<>();
    /**
     * Verified purchases the store still holds, replaced as a whole by refreshOwned. It is
     * synchronized because billing callbacks fill it while restoreProductStatic reads it, and that
     * method also locks it to iterate.
     */
    private final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    /**
     * Per-order callbacks for subscription changes; each is removed when told 1 by verify or 0 by
     * orderFailed, so it fires at most once.
     */
    private final Map<String, TrackPlatPayResultToServerCallback> trackCallbacks = new HashMap<>();

    public static PayManagerCom getInstance() {
        return instance;
    }

    // ---- start-up and lifecycle

    public void init(Context ctx) {
        // The same as calling init with the flag false.
        init(ctx, false);
    }

    public void init(Context ctx, boolean skipTaptap) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to an activity.
        context = ctx.getApplicationContext();
        // The catalogue is loaded before any order can look up its product.
        PayConfig.getInstance().load(context);
        // One listener serves every billing flow. Only an OK code with a purchase list counts as a
        // purchase; any other code, a user cancel included, goes to onBillingError.
        billing = BillingClient.newBuilder(context).setListener((result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                onPurchasesUpdated(purchases);
            } else {
                onBillingError();
            }
        }).enablePendingPurchases().build();
        // The connection is set up asynchronously, and once setup reports back, owned is refreshed
        // so that restore answers have data.
        billing.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                refreshOwned(null);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The disconnection is only recorded as a statistic here.
                onDisconnected();
            }
        });
    }

    public void initInApplication(Application app) {
        // This path always builds the client, so a later initAfterPrivacy finds it set and does
        // not build a second one.
        init(app);
    }

    public void initAfterPrivacy(Context ctx) {
        // The null check lets the several start-up hooks each call this while only the first
        // builds the client.
        if (billing == null) {
            init(ctx);
        }
    }

    public void initInStartAct(Context ctx) {
        initAfterPrivacy(ctx);
    }

    /** Once the game's first scene is up, orders left unfinished are repaired. */
    public void initInGameFirstSceneLoadEnd(Context ctx) {
        initAfterPrivacy(ctx);
        // Once a client exists, orders left paid but unverified get verified again.
        queryUnFinishOrderFromServerStatic();
    }

    public void launcherOnCreate(Intent intent) {
        launchIntent = intent;
    }

    public void onResume() {
        // Each resume refreshes owned, so isNeedRestoreStatic and restoreProductStatic see the
        // store's current purchases.
        refreshOwned(null);
    }

    // Google Play Billing needs nothing from these activity events.
    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    public boolean supportExit() {
        return false;
    }

    public void exit(Context ctx) {
        // Closes the billing connection; this needs init to have built the client.
        billing.endConnection();
    }

    // ---- orders and purchases

    public static void newOrderInfoByGameStatic(String productId, String productData, NewOrderInfoCallback callback) {
        // An ordinary game gets no network check before the order is created.
        instance.newOrder(productId, productData, callback, false);
    }

    /** A strong-network game creates orders only while the network is validated. */
    public static void newOrderInfoByStrongNetGameStatic(String productId, String productData, NewOrderInfoCallback callback) {
        instance.newOrder(productId, productData, callback, true);
    }

    public void setBizInfoForStrongNetGameStatic(String info) {
        // Kept for all later orders; setting an empty value brings back each order's own product
        // data.
        bizInfo = info;
    }

    public static String buyProductStatic(String productId) {
        // Buys without a callback and returns the new order id at once; the outcome reaches the
        // game through GameCallbackHelper.
        return instance.newOrder(productId, "", null, false);
    }

    /** Changes a subscription to another product; the callback is told how the purchase ends. */
    public static void buyProductStatic(String previousProductName, String currentProductName, TrackPlatPayResultToServerCallback callback) {
        // The previous product name travels as the order's product data, unless bizInfo is set,
        // which replaces it.
        String orderId = instance.newOrder(currentProductName, previousProductName, null, false);
        // Keyed by the returned order id, so verify or orderFailed can find it once the purchase
        // ends.
        instance.trackCallbacks.put(orderId, callback);
    }

    public static void buyProductEventStatic(String productId, String eventName) {
        PayStatisticUtil.getInstance().buyProductEvent(productId, eventName);
    }

    private String newOrder(final String productId, String productData, final NewOrderInfoCallback callback, boolean strongNet) {
        // A random UUID without dashes gives a 32-character id, used locally, on the pay server,
        // and as the billing profile id that links the purchase back to this order.
        final String orderId = UUID.randomUUID().toString().replace("-", "");
        PayItem item = PayConfig.getInstance().findItem(productId);
        PayData data = new PayData();
        data.orderNum = orderId;
        data.productId = productId;
        data.productDesc = item.getTitle();
        // Taken from getProductPrice, so a product missing from the catalogue can still get its
        // built-in price.
        data.productPrice = getProductPrice(productId);
        // Saved before any network step, so even an order that fails at once has a row for
        // orderFailed to mark.
        PayRecordManager.getInstance().saveRecord(context, data);
        // Statistic type 2 marks a strong-network order and 1 an ordinary one.
        PayStatisticUtil.getInstance().newOrderStatistic(productId, strongNet ? 2 : 1);
        // Only strong-network orders check the network. They still return an id, already marked
        // failed with NET_ERR, so the caller can match the failure.
        if (strongNet && !NetworkStatus.getInstance().isNetworkValidated(context)) {
            orderFailed(orderId, productId, ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
            if (callback != null) {
                callback.onNewOrderInfo(false, orderId, ErrorCode.NET_ERR.msg);
            }
            return orderId;
        }
        PayPerformanceTracker.startCreateOrder();
        // The pay server creates the order first, with quantity 1. bizInfo, when set, replaces
        // productData.
        PayApi.payOrder("", "", PayApi.getUserId(context), productId, 1, TextUtils.isEmpty(bizInfo) ? productData : bizInfo,
                context.getPackageName(), data.productPrice, orderId, "", 1, new ResponseCallback<NetResultBean>() {
                    @Override
                    public void onSuccess(NetResultBean response) {
                        PayPerformanceTracker.endCreateOrderResult(true, orderId);
                        PayPerformanceTracker.endCreateOrder(true, orderId, "");
                        // The caller learns that the order exists before the billing flow opens,
                        // and then the game is told too.
                        if (callback != null) {
                            callback.onNewOrderInfo(true, orderId, "");
                        }
                        GameCallbackHelper.getInstance().onStartNewOrder(orderId);
                        // The store is reached only after the server has accepted the order.
                        startPurchase(productId, orderId);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        PayPerformanceTracker.endCreateOrderResult(false, orderId);
                        PayPerformanceTracker.endCreateOrder(false, orderId, "create_order");
                        // A server refusal marks the record FAILED and tells the game; the
                        // callback also gets the server's message.
                        orderFailed(orderId, productId, code, msg);
                        if (callback != null) {
                            callback.onNewOrderInfo(false, orderId, msg);
                        }
                    }
                });
        // Returned before the server answers, so callers get the id, not the outcome.
        return orderId;
    }

    private void startPurchase(String productId, String orderId) {
        // Put in flight before the flow launches, so that an error coming straight back can find
        // it.
        buying.put(orderId, productId);
        // The activity that MainGameAct registers as current on creation.
        Activity activity = DispatcherHolder.getInstance().getCurrentActivity();
        PayStatisticUtil.getInstance().initiatePurchaseFlowStatistic(productId, orderId);
        PayPerformanceTracker.startCallPaySdk();
        BillingResult result = billing.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setProductId(productId).setProductType(productType(productId))
                        .setObfuscatedProfileId(orderId).build());
        // Only launching the flow is timed here; the purchase result arrives later through the
        // listener.
        PayPerformanceTracker.endCallPaySdk(result.getResponseCode() == BillingClient.BillingResponseCode.OK, "launchBillingFlow");
    }

    /** The store's purchases: each is recorded as paid and sent to the pay server for verification. */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchaseList) {
        // Each purchase is matched to its order through the profile id, and only its first product
        // is used.
        for (Purchase purchase : purchaseList) {
            String orderId = purchase.getObfuscatedProfileId();
            String productId = purchase.getProducts().get(0);
            // It is taken out of buying first, so a later billing error cannot fail an order that
            // was paid.
            buying.remove(orderId);
            // The store order id, token and quantity are saved with PAID, so the pending-order
            // repair can verify it again after a restart.
            PayRecordManager.getInstance().updateRecord(context, orderId, PaySqliteHelper.PayStatus.PAID,
                    purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getQuantity(), "");
            PayStatisticUtil.getInstance().doOnPurchaseResultStatistic(productId, orderId, "success");
            // Granting waits for the server's verdict; nothing reaches the game here.
            verify(orderId, productId, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getQuantity());
        }
    }

    private static String productType(String productId) {
        // Only the catalogue type "subs" gives a subscription; any other type, an empty one
        // included, is bought as "inapp".
        return "subs".equals(PayConfig.getInstance().findItem(productId).getType()) ? "subs" : "inapp";
    }

    private void verify(final String orderId, final String productId, final String platOrderId, final String token, final int quantity) {
        PayStatisticUtil.getInstance().startVerifyOrderStatistic(productId, orderId, platOrderId);
        PayPerformanceTracker.startOrderVerify(orderId);
        // Sends the store order id, the local order id, the purchase token and the quantity for
        // the server to check.
        PayApi.verifyOrder(platOrderId, orderId, "", token, quantity, context.getPackageName(), 1, productId, "1",
                new PayVerifyCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse response) {
                        PayPerformanceTracker.endOrderVerify(true, orderId);
                        // The status is set to VERIFIED before anything else, so the refresh below
                        // already counts the purchase as restorable.
                        PayRecordManager.getInstance().updateStatus(context, orderId, PaySqliteHelper.PayStatus.VERIFIED, "verified");
                        PayItem item = PayConfig.getInstance().findItem(productId);
                        // Non-subscription products are consumed so they can be bought again,
                        // while subscriptions stay owned.
                        if (!"subs".equals(item.getType())) {
                            billing.consumeAsync(token);
                        }
                        refreshOwned(null);
                        PayStatisticUtil.getInstance().buySucceedStatistic(context, orderId, platOrderId, item.getCurrency(),
                                "server", item.getType(), quantity);
                        HashMap<String, Object> info = new HashMap<>();
                        info.put("productId", productId);
                        info.put("platOrderId", platOrderId);
                        // The game gets the order id plus a JSON object holding productId and
                        // platOrderId.
                        GameCallbackHelper.getInstance().onPlatSucceed(orderId, new Gson().toJson(info));
                        // Removing the callback makes it fire once; only subscription changes
                        // registered one.
                        TrackPlatPayResultToServerCallback track = trackCallbacks.remove(orderId);
                        if (track != null) {
                            track.onTrackPlatResult(1, orderId);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        PayPerformanceTracker.endOrderVerify(false, orderId);
                        // A rejected or unreachable verification is handled like any other
                        // failure, with the record marked FAILED and the game told.
                        orderFailed(orderId, productId, code, msg);
                    }
                });
    }

    /** A purchase flow ended without a purchase: the oldest order still in flight fails. */
    @Override
    public void onBillingError() {
        // With no flow open, the error is ignored.
        if (!buying.isEmpty()) {
            // The listener carries no order id, so the first key of the LinkedHashMap, the oldest
            // open order, is charged. Example: with A then B open, a cancel fails A, even if it
            // came from B's flow.
            String orderId = buying.keySet().iterator().next();
            String productId = buying.remove(orderId);
            PayStatisticUtil.getInstance().doOnPurchaseResultStatistic(productId, orderId, "failed");
            // The ERROR code is passed as text, and orderFailed parses it back to an int.
            orderFailed(orderId, productId, String.valueOf(BillingClient.BillingResponseCode.ERROR), "not paid");
        }
    }

    @Override
    public void onDisconnected() {
        PayStatisticUtil.getInstance().reconnectBillingServiceEvent();
    }

    @Override
    public void onProductDetails(String orderId, ProductDetails productDetails) {
        // Product details are only logged.
        DevLog.logDebug(TAG, "product details for " + orderId + ": " + productDetails.getProductId());
    }

    /**
     * The common failure path: the record becomes FAILED, then statistics, the game and any
     * subscription-change callback are told.
     */
    private void orderFailed(String orderId, String productId, String code, String msg) {
        PayRecordManager.getInstance().updateStatus(context, orderId, PaySqliteHelper.PayStatus.FAILED, msg);
        // A numeric code such as NET_ERR's "-100" gives -100, and text that won't parse gives -1.
        PayStatisticUtil.getInstance().buyFailedStatistic(context, orderId, productId, EncodeUtil.parseInt(code, -1), msg);
        GameCallbackHelper.getInstance().onPayFailed(orderId, EncodeUtil.parseInt(code, -1), msg);
        TrackPlatPayResultToServerCallback track = trackCallbacks.remove(orderId);
        if (track != null) {
            // 0 tells the subscription-change caller that the purchase failed.
            track.onTrackPlatResult(0, orderId);
        }
    }

    /** The game has delivered the order: the pay server is told, and the order is finished. */
    public static void buySuccessCallBackFormUserStatic(final String orderId, final TrackPayResultToServerCallback callback) {
        final Context ctx = instance.context;
        List<PayData> records = PayRecordManager.getInstance().queryRecordsByOrder(ctx, orderId);
        // The store order id comes from the first local record of the order, or is empty if none
        // exists.
        final String platOrderId = records.isEmpty() ? "" : records.get(0).platOrderId;
        PayPerformanceTracker.startSendProperty(orderId);
        // A successful server answer is taken as the server having recorded the delivery.
        PayApi.queryOrder(platOrderId, orderId, "", new ResponseCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean response) {
                PayPerformanceTracker.endSendProperty(true, orderId);
                // DELIVERED still counts in verified(), so the purchase stays restorable.
                PayRecordManager.getInstance().updateStatus(ctx, orderId, PaySqliteHelper.PayStatus.DELIVERED, "delivered");
                PayStatisticUtil.getInstance().sendPropertyStatistic(orderId, platOrderId, "success", "");
                // The callback is dereferenced on both paths, so it must not be null.
                callback.onTrackResult(true);
            }

            @Override
            public void onFailed(String code, String msg) {
                PayPerformanceTracker.endSendProperty(false, orderId);
                PayStatisticUtil.getInstance().sendPropertyStatistic(orderId, platOrderId, "failed", msg);
                callback.onTrackResult(false);
            }
        });
    }

    public static void setPayStatusStatic(int status, String orderId) {
        // Stored only; nothing else here reads it but getPayStatusStatic.
        instance.payStatus = status;
        DevLog.logDebug(TAG, "pay status " + status + " for " + orderId);
    }

    public static int getPayStatusStatic() {
        return instance.payStatus;
    }

    // ---- order queries and repair

    public static void queryOrderFromServerStatic(final String transactionId, int buyPageType) {
        // The answer is only logged as a statistic; buyPageType is not sent.
        PayApi.queryOrderStatus(transactionId, new ResponseCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean response) {
                PayStatisticUtil.getInstance().queryPayStatusEvent("", transactionId, response.getCode());
            }

            @Override
            public void onFailed(String code, String msg) {
                PayStatisticUtil.getInstance().queryPayStatusEvent("", transactionId, code);
            }
        });
    }

    /**
     * Asks the pay server for the orders it holds as unfinished, and verifies again the paid ones kept here.
     * Answers whether the server's last pending list held orders.
     */
    public static boolean queryUnFinishOrderFromServerStatic() {
        final Context ctx = instance.context;
        PayApi.queryPendingOrders(ctx, new ResponseCallback<PayQryPendingOrderOutV3>() {
            @Override
            public void onSuccess(PayQryPendingOrderOutV3 response) {
                // True only when the reply lists at least one order; an empty or missing list sets
                // false.
                instance.serverHasPending = response.getData() != null && !response.getData().isEmpty();
                // Apart from the server's list, each local record that getPendingRecords returns
                // is verified again with its saved token, so a paid order whose verification never
                // finished can still be granted.
                for (PayData record : PayRecordManager.getInstance().getPendingRecords(ctx)) {
                    instance.verify(record.orderNum, record.productId, record.platOrderId, record.purchaseToken, record.quantity);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failed query leaves the flag as it was.
                DevLog.logDebug(TAG, "pending orders query failed: " + msg);
            }
        });
        // Holds whatever the last completed reply set, and false if no reply has come yet.
        return instance.serverHasPending;
    }

    public static boolean hasUnFinishOrderStatic(String orderId) {
        for (PayData record : PayRecordManager.getInstance().queryRecordsByOrder(instance.context, orderId)) {
            // PAID or VERIFIED means paid but not yet delivered; CREATED, FAILED and DELIVERED do
            // not count.
            if (record.status == PaySqliteHelper.PayStatus.PAID || record.status == PaySqliteHelper.PayStatus.VERIFIED) {
                return true;
            }
        }
        return false;
    }

    public static String getAllUnFinishOrderIDStatic() {
        // Returns whatever string the record manager builds for its order numbers.
        return PayRecordManager.getInstance().getAllOrderNumbers(instance.context);
    }

    public static String getAllFailedOrderIDStatic() {
        // Failed order ids joined by commas, e.g. "a1,b2", or an empty string when none failed.
        return TextUtils.join(",", failedOrderIds());
    }

    private static List<String> failedOrderIds() {
        List<String> ids = new ArrayList<>();
        for (PayData record : PaySqliteHelper.getInstance(instance.context).queryByStatus(PaySqliteHelper.PayStatus.FAILED)) {
            ids.add(record.orderNum);
        }
        return ids;
    }

    public static void getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback callback) {
        callback.onResult(failedOrderIds());
    }

    /**
     * Collects the order numbers and, for each order, adds a statistic row tagged with the action.
     * A reply without data gives an empty list and adds no rows; both reply types passed in are
     * OrderListOut subtypes.
     */
    private static List<String> orderIds(OrderListOut response, List<Map<String, String>> statistic, String action) {
        List<String> ids = new ArrayList<>();
        if (response.getData() != null) {
            for (OrderListOut.Order order : response.getData()) {
                ids.add(order.orderNo);
                Map<String, String> row = new HashMap<>();
                row.put("orderNo", order.orderNo);
                row.put("prodId", order.productId);
                row.put("action", action);
                statistic.add(row);
            }
        }
        return ids;
    }

    public void getFixOrdersByPlatStatic(final GetFixOrdersByPlatCallback callback) {
        PayApi.queryFixOrders(context, new ResponseCallback<PayQryFixOrderOut>() {
            @Override
            public void onSuccess(PayQryFixOrderOut response) {
                List<Map<String, String>> rows = new ArrayList<>();
                List<String> ids = orderIds(response, rows, "fix");
                PayStatisticUtil.getInstance().queryFixOrderStatistic(rows);
                callback.onResult(ids);
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failed query answers an empty list, just as a reply with no orders does.
                callback.onResult(new ArrayList<>());
            }
        });
    }

    public void getRefundProductByPlatStatic(final GetRefundProductCallback callback) {
        PayApi.queryRefundProducts(context, new ResponseCallback<PayQryRefundProductOut>() {
            @Override
            public void onSuccess(PayQryRefundProductOut response) {
                List<Map<String, String>> rows = new ArrayList<>();
                List<String> ids = orderIds(response, rows, "refund");
                PayStatisticUtil.getInstance().queryRefundProductStatistic(rows);
                callback.onResult(ids);
            }

            @Override
            public void onFailed(String code, String msg) {
                // As with fix orders, a failure answers an empty list.
                callback.onResult(new ArrayList<>());
            }
        });
    }

    /** The game has taken back a refunded product: the order is closed on the server and here. */
    public static void refundProductFinishStatic(String orderId) {
        PayStatisticUtil.getInstance().refundProductFinishStatistic(orderId);
        // The local record is deleted only once the server has cancelled the order; if the cancel
        // fails, the record stays.
        PayApi.cancelOrder(orderId, new ResponseCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean response) {
                PayRecordManager.getInstance().deleteRecord(orderId);
            }

            @Override
            public void onFailed(String code, String msg) {
                DevLog.logDebug(TAG, "refund finish failed: " + msg);
            }
        });
    }

    public static void fixOrderResultByPlatStatic(final String orderTransactionId, final String platTransactionId, String signData) {
        // The channel comes from getPayChannel, which gives the same value for every product.
        PayApi.queryPayRecord(PayApi.getUserId(instance.context), orderTransactionId, "", instance.getPayChannel(""), signData,
                new ResponseCallback<NetResultBean>() {
                    @Override
                    public void onSuccess(NetResultBean response) {
                        PayStatisticUtil.getInstance().fixOrderResultStatistic(orderTransactionId, "success", platTransactionId);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        PayStatisticUtil.getInstance().fixOrderResultStatistic(orderTransactionId, "failed", msg);
                    }
                });
    }

    public void getExternalPurchaseResultStatic(ExternalPurchaseCallback callback) {
        // This channel always answers 0 with a fixed message.
        callback.onExternalPurchaseResult(0, "no external purchase on this channel");
    }

    // ---- subscriptions and restore

    public static void getSubscriptionResultStatic(String transactionId, final String productId, final SubscriptionResultCallback callback) {
        // Starts from the transaction id, then takes the token of the last local record for this
        // product that has one. Records with tokens t1 then t2 give t2, and with none the
        // transaction id is used.
        String token = transactionId;
        for (PayData record : PayRecordManager.getInstance().queryRecordsByProduct(instance.context, productId)) {
            if (!TextUtils.isEmpty(record.purchaseToken)) {
                token = record.purchaseToken;
            }
        }
        PayStatisticUtil.querySubsEvent(productId);
        SubscriptionQuery.querySubscriptions(Collections.singletonList(new QuerySubsRequest.QueryItem(token, productId)),
                new ResponseCallback<NetResultBean>() {
                    @Override
                    public void onSuccess(NetResultBean response) {
                        boolean active = false;
                        String expires = "";
                        // Either reply shape is read; any other response leaves the result
                        // inactive with no expiry.
                        if (response instanceof QuerySubsResponseV3 && ((QuerySubsResponseV3) response).getData() != null) {
                            for (QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO order : ((QuerySubsResponseV3) response).getData().getPayOrderDtoList()) {
                                // Active if any entry is unexpired. The expiry is taken from the
                                // last entry, so [expired, end X] then [unexpired, end Y] gives
                                // true and Y.
                                active |= order.getIsExpired() == 0;
                                expires = order.getEndTimeOfPeriod();
                            }
                        } else if (response instanceof QuerySubsResponse && ((QuerySubsResponse) response).getData() != null) {
                            for (QuerySubsResponse.SubStatus status : ((QuerySubsResponse) response).getData()) {
                                active |= status.isExpired == 0;
                                expires = status.expiresDate;
                            }
                        }
                        PayStatisticUtil.getInstance().querySubsCompleteEvent(productId, "", active ? 1 : 0, expires);
                        callback.onSubscriptionResult(active, expires);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // A failed query is reported as not active, with no expiry.
                        callback.onSubscriptionResult(false, "");
                    }
                });
    }

    public void manageSubscriptionStatic(String productId) {
        // Opens the Play subscription page for this product and package.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                + productId + "&package=" + context.getPackageName()));
        // The context is the application context, and Android needs NEW_TASK to start an activity
        // from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether the pay server has verified the purchase's order. */
    private boolean verified(Purchase purchase) {
        for (PayData record : PayRecordManager.getInstance().queryRecordsByOrder(context, purchase.getObfuscatedProfileId())) {
            // VERIFIED or DELIVERED counts; a purchase still PAID and waiting for verification is
            // not restorable.
            if (record.status == PaySqliteHelper.PayStatus.VERIFIED || record.status == PaySqliteHelper.PayStatus.DELIVERED) {
                return true;
            }
        }
        return false;
    }

    /** The restorable purchases: the store's unconsumed products and subscriptions whose orders the pay server verified. */
    private void refreshOwned(final StartRestoreStaticCallback callback) {
        // Subscriptions are queried only after in-app purchases answer, so one list can hold both;
        // the result codes are not checked.
        billing.queryPurchasesAsync("inapp", (result, inapp) -> billing.queryPurchasesAsync("subs", (subsResult, subs) -> {
            List<Purchase> purchases = new ArrayList<>(inapp);
            purchases.addAll(subs);
            purchases.removeIf(purchase -> !verified(purchase));
            // owned is replaced as a whole with the verified purchases.
            owned.clear();
            owned.addAll(purchases);
            if (callback != null) {
                List<String> products = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    products.addAll(purchase.getProducts());
                }
                // The callback gets the product ids of every verified purchase, in store order.
                callback.onRestoreResult(products);
            }
        }));
    }

    public static void startRestoreStatic(StartRestoreStaticCallback callback) {
        instance.refreshOwned(callback);
    }

    public static String restoreProductStatic(String productId) {
        // Iterating a synchronized list needs its own lock held.
        synchronized (instance.owned) {
            for (Purchase purchase : instance.owned) {
                if (purchase.getProducts().contains(productId)) {
                    // Answers the product id itself when owned, and an empty string otherwise.
                    return productId;
                }
            }
        }
        return "";
    }

    public static boolean isNeedRestoreStatic() {
        // Reflects the last refresh, not a fresh store query.
        return !instance.owned.isEmpty();
    }

    // ---- products and capabilities

    public static void loadProductInfoStatic(String productId) {
        // Reloads the whole catalogue rather than just this product.
        PayConfig.getInstance().load(instance.context);
    }

    public static String getProductInfoStatic(String productId) {
        // The catalogue item's fields as JSON.
        return new Gson().toJson(PayConfig.getInstance().findItem(productId));
    }

    public static String getProductNameStatic(String productId) {
        String title = PayConfig.getInstance().findItem(productId).getTitle();
        PayConstant.PayItem builtIn = PayConstant.PayItem.getItemByPayId(productId);
        // The catalogue title wins unless it is empty and a built-in item exists: an empty title
        // with a built-in "Gems" gives "Gems".
        return !TextUtils.isEmpty(title) || builtIn == null ? EncodeUtil.toStr(title) : builtIn.title;
    }

    /** The product's price from the catalogue, or from the built-in list. */
    public float getProductPrice(String productId) {
        PayItem item = PayConfig.getInstance().findItem(productId);
        PayConstant.PayItem builtIn = PayConstant.PayItem.getItemByPayId(productId);
        // The catalogue price is used when the item has a sku or there is no built-in item;
        // otherwise the built-in price is parsed, so "4.99" gives 4.99 and unparsable text gives
        // 0.
        return item.getSku() != null || builtIn == null ? item.getPrice() : EncodeUtil.parseFloat(builtIn.price, 0f);
    }

    public String getPayChannel(String productId) {
        return ChannelUtil.getInstance().getChannel();
    }

    public static String getPayChannelStatic(String productId) {
        return instance.getPayChannel(productId);
    }

    public static String getPayVarStatic() {
        // Reports "v3" when the factory's V3 API flag is on, and "publish" otherwise.
        return PayApiFactory.enablePayApiV3 ? "v3" : "publish";
    }

    public static String getPlatKeyStatic() {
        return ReflectConstants.getPayString("PLAT_KEY", "", "PLAT_KEY");
    }

    public static boolean isSupportPayStatic() {
        // True only after init has built a client whose connection is ready.
        return instance.billing != null && instance.billing.isReady();
    }

    public static boolean supportMsgPayStatic() {
        return false;
    }

    public static boolean isShowBuyPriceMoreThen30Static() {
        return ReflectConstants.getBoolean("isShowBuyPriceMoreThen30", false);
    }

    /** The pay server's state as the online config gives it (1 open). */
    public static int getServerStatusStatic(String systemTime) {
        // Read from the online config; with no usable value it falls back to 1, and the systemTime
        // is not sent.
        return EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("pay_server_status"), 1);
    }

    public boolean isLimitPay() {
        // Pay is limited only when the online value is exactly 1; with no value the default is 0.
        return EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("pay_limit"), 0) == 1;
    }

    public boolean needCertification(boolean checkUattComplete) {
        // Depends only on the BANHAO_PROJECT config flag.
        return ReflectConstants.getBoolean("BANHAO_PROJECT", false);
    }

    public void startCertification(CertificationDelegate delegate) {
        startCertification(delegate, 0);
    }

    public void startCertification(CertificationDelegate delegate, int extra) {
        Activity activity = DispatcherHolder.getInstance().getCurrentActivity();
        // When certification is needed and an activity exists, the dialog is shown and 0 is
        // reported at once. Otherwise 1 is reported.
        if (needCertification(false) && activity != null) {
            CertificationUtil.show(activity);
            delegate.onCertificationResult(0);
        } else {
            delegate.onCertificationResult(1);
        }
    }

    // ---- pay UI events

    public static void payClickEventStatic(String value) {
        PayStatisticUtil.getInstance().payClickEvent(value);
    }

    public static void payFailEventStatic(String value) {
        PayStatisticUtil.getInstance().payFailEvent(value);
    }

    public static void payShowEventStatic(String value) {
        PayStatisticUtil.getInstance().payShowEvent(value);
    }

    public void showPayFailToastStatic(boolean isThirdPlatFail) {
        // The same toast is shown whether or not the third platform failed.
        ToastHelper.getInstance().showToastOnUiThread(context, context.getString(R.string.pay_fail), false);
    }

    // ---- store, game centre and login

    public boolean canJumpStoreComment() {
        return ChannelUtil.getInstance().isStoreChannel();
    }

    public void jumpStoreComment() {
        MarketJumper.gotoMarketComment(context);
    }

    public static void gameCenterStatic() {
        instance.jumpGameCenter();
    }

    public void jumpGameCenter() {
        MarketJumper.gotoGooglePlay(DispatcherHolder.getInstance().getCurrentActivity());
    }

    public static void jumpGameRecommendStatic() {
        instance.jumpGameCenter();
    }

    public void jumpLeisureSubject() {
        jumpGameCenter();
    }

    /** Whether the app was opened from the store's game centre. */
    public boolean launcherByGameCenter() {
        // True only when an intent was kept by launcherOnCreate and carries from_game_center set
        // to true.
        return launchIntent != null && launchIntent.getBooleanExtra("from_game_center", false);
    }

    public void thirdUserLogin(ReferrerCallback referrerCallback) {
        String userId = PayApi.getUserId(context);
        // An empty user id is passed on as null.
        referrerCallback.onReferrer(TextUtils.isEmpty(userId) ? null : userId);
    }

    public void uploadGameData(String data, final UploadGameDataCallback callback) {
        // The data goes out under the key game_data, and the callback gets true only when the
        // reported type is 1.
        FenriRexApi.reportData("game_data", data, (type, msg, dataKey) -> callback.onUploadResult(type == 1));
    }
}
