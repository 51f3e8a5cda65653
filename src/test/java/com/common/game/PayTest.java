/*
 * Runs purchases end to end through the pay route provider, the BillingClient class used here, and
 * the server's order and upload records. A purchase fails unless payNextPurchase marks the next
 * one as paid. The local pay record then ends FAILED, or goes through VERIFIED to DELIVERED, and
 * the tests wait on that status, on the maps the game gets for command "32" and on the reported
 * event bodies. Between steps, tests change the server's order map to make orders pending, lost or
 * refunded. That state drives the server's answers to the unfinished, fix, refund and subscription
 * queries.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayData;
import com.common.pay.PayManagerCom;
import com.common.pay.PayRecordManager;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayStatisticUtil;
import com.common.route.pay.PayProvider;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;

import app.gift.GivenGiftStatisticUtils;
import app.route.ProviderRegistry;
import app.statistic.UserPropertyProvider;
import pay.PayApi;
import pay.PayNet;
import pay.PayVerifyCallback;

/** Payments through the pay route, the billing stand-in and the stand-in pay server. */
public class PayTest extends SdkTest {
    /**
     * Catalogue product ids; VIP is the one used as the subscription.
     */
    private static final String STARTER = "cat.hotle.tycoon.games.starterpack";
    private static final String VIP = "cat.hotle.tycoon.games.vippack";

    private static PayProvider pay() {
        return ProviderRegistry.getInstance().getProvider(PayProvider.class);
    }

    /**
     * Returns the first local record's status for the order, or null when no record exists, as
     * after a refund is finished.
     */
    private static PaySqliteHelper.PayStatus status(String orderId) {
        List<PayData> records = PayRecordManager.getInstance().queryRecordsByOrder(app(), orderId);
        return records.isEmpty() ? null : records.get(0).status;
    }

    /**
     * True once a single upload body contains every part; parts spread across several uploads do
     * not count. Each poll flushes queued properties, then reads the list under its lock because
     * other threads add to it.
     */
    private static boolean uploaded(String... parts) {
        return await(() -> {
            UserPropertyProvider.flush();
            synchronized (server.uploads) {
                return server.uploads.stream().anyMatch(u -> {
                    boolean all = true;
                    for (String part : parts) {
                        all &= u[1].contains(part);
                    }
                    return all;
                });
            }
        });
    }

    /** A pay-server callback that keeps "success", or the failure's code. */
    private static <T> PayVerifyCallback<T> answerInto(String[] result) {
        // onFailed keeps the error code, not the message, so tests compare it with codes such as
        // "2001" or SERVER_ERR's.
        return new PayVerifyCallback<T>() {
            @Override
            public void onSuccess(T response) {
                result[0] = "success";
            }

            @Override
            public void onFailed(String code, String msg) {
                result[0] = code;
            }
        };
    }

    /** Buys the product through the pay route; the order id comes back from the order callback. */
    private static String buy(String productId) {
        // The extra argument is left empty and only the order id from the callback is kept; the
        // wait covers the callback arriving later.
        String[] order = new String[1];
        pay().newOrderInfoByGameStatic(productId, "", (success, orderId, message) -> order[0] = orderId);
        assertTrue(await(() -> order[0] != null));
        return order[0];
    }

    @Test
    public void anUnpaidPurchaseFailsAndIsReported() {
        startGame();
        String orderId = buy(STARTER);
        // Without payNextPurchase the purchase is not paid, so the record ends FAILED and the
        // game's last "32" map carries the order id and type 4.
        assertTrue(await(() -> status(orderId) == PaySqliteHelper.PayStatus.FAILED));
        assertTrue(await(() -> orderId.equals(ExampleGame.lastMaps.get("32").get("orderID"))));
        assertEquals(4, ExampleGame.lastMaps.get("32").get("type"));
        // The completion event must hold the failed result and error code 6 in the same body.
        assertTrue(uploaded("in_app_purchase", "\"action\":\"complete\"", "\"result\":\"failed\"", "\"error_code\":6"));
        // The unpaid order stays pending on the server; the answer follows the server's list.
        assertTrue(await(() -> pay().queryUnFinishOrderFromServerStatic()));
        server.orders.clear();
        assertTrue(await(() -> !pay().queryUnFinishOrderFromServerStatic()));

        // Two orders back to back (a double tap on "buy"): each fails and is answered on its own.
        String[] orders = new String[2];
        // The received list is cleared so the count below covers only these two orders: two
        // orders, each with a start and a failure, gives 4.
        ExampleGame.received.clear();
        pay().newOrderInfoByGameStatic(STARTER, "", (success, id, message) -> orders[0] = id);
        pay().newOrderInfoByGameStatic("cat.hotle.tycoon.games.kittybank", "", (success, id, message) -> orders[1] = id);
        assertTrue(await(() -> orders[0] != null && orders[1] != null
                && status(orders[0]) == PaySqliteHelper.PayStatus.FAILED && status(orders[1]) == PaySqliteHelper.PayStatus.FAILED));
        // 32 twice per order: its start (type 2) and its failure (type 4).
        assertTrue(await(() -> Collections.frequency(ExampleGame.received, "32") == 4));
    }

    @Test
    public void aPaidPurchaseIsVerifiedByTheServerDeliveredAndReported() {
        startGame();
        // Marks the next purchase as paid, so the order reaches VERIFIED and the game's "32" map
        // gets type 3.
        BillingClient.payNextPurchase(STARTER);
        String orderId = buy(STARTER);
        assertTrue(await(() -> status(orderId) == PaySqliteHelper.PayStatus.VERIFIED));
        assertEquals("verified", server.orders.get(orderId).get("state"));
        assertTrue(await(() -> Integer.valueOf(3).equals(ExampleGame.lastMaps.get("32").get("type"))));
        // The success event carries the platform order id and the catalogue price 0.99.
        assertTrue(uploaded("in_app_purchase", "\"result\":\"succeed\"", "\"plat_orderID\"", "\"price\":0.99"));
        boolean[] delivered = {false};
        // Delivery is confirmed on the game's behalf; the record then reads DELIVERED and the
        // server state becomes delivered.
        PayManagerCom.buySuccessCallBackFormUserStatic(orderId, success -> delivered[0] = success);
        assertTrue(await(() -> delivered[0]));
        assertEquals(PaySqliteHelper.PayStatus.DELIVERED, status(orderId));
        assertEquals("delivered", server.orders.get(orderId).get("state"));
        // Consumed once verified, so not restorable; the order's creation and whole flow were timed.
        assertEquals("", pay().restoreProductStatic(STARTER));
        assertTrue(uploaded("pay_performance", "\"action\":\"create_order\"", "\"result\":\"success\""));
        assertTrue(uploaded("pay_performance", "\"action\":\"all_scene\""));
    }

    @Test
    public void noPurchaseIsGrantedWithoutTheServersVerification() throws Exception {
        startGame();
        BillingClient.payNextPurchase(STARTER);
        String[] order = new String[1];
        pay().newOrderInfoByGameStatic(STARTER, "", (success, orderId, message) -> order[0] = orderId);
        // The order is created on the server; the server then loses it before the purchase is verified.
        int known = server.orders.size();
        for (int i = 0; i < 100 && server.orders.size() == known; i++) {
            Thread.sleep(50);
        }
        server.orders.clear();
        assertTrue(await(() -> order[0] != null && status(order[0]) == PaySqliteHelper.PayStatus.FAILED));
        // The refused purchase is not restorable.
        List<List<String>> restored = new ArrayList<>();
        // The restore list taken after the refused purchase must not contain its product.
        pay().startRestoreStatic(restored::add);
        assertTrue(await(() -> !restored.isEmpty()));
        assertFalse(restored.get(0).contains(STARTER));
        assertEquals("", pay().restoreProductStatic(STARTER));
        // A token the store never issued does not verify an unpaid order.
        String unpaid = buy(STARTER);
        assertTrue(await(() -> status(unpaid) == PaySqliteHelper.PayStatus.FAILED));
        String[] verified = new String[1];
        // A direct verify call with a token the billing side never issued must fail with code
        // "2001".
        PayApi.verifyOrder("GPA.1", unpaid, "", "forged-token", 1, app().getPackageName(), 1, STARTER, "1", answerInto(verified));
        assertTrue(await(() -> verified[0] != null));
        assertEquals("2001", verified[0]);
        // A value with '&' is refused before it is sent.
        assertThrows(IllegalArgumentException.class, () -> pay().newOrderInfoByGameStatic(STARTER, "lvl=3&src=shop", null));
    }

    @Test
    public void aReplyThatDoesNotDecryptIsAServerErrorAndOrderNumbersAreJoined() {
        String[] failure = new String[1];
        // The reply to this request cannot be decrypted, so the callback receives SERVER_ERR's
        // code.
        PayNet.postRequest(new HashMap<>(), "", "/location/v1/ip", NetResultBean.class, answerInto(failure));
        assertTrue(await(() -> failure[0] != null));
        assertEquals(ErrorCode.SERVER_ERR.code, failure[0]);
        // Records are cleared first so only the two saved here count; the record with an empty
        // order number is left out, which leaves "g-c" alone.
        PayRecordManager.getInstance().clearRecords(app());
        for (String orderNum : new String[]{"g-c", ""}) {
            PayData record = new PayData();
            record.orderNum = orderNum;
            PayRecordManager.getInstance().saveRecord(app(), record);
        }
        assertEquals("g-c", PayManagerCom.getAllUnFinishOrderIDStatic());
    }

    @Test
    public void subscriptionsRestoreAndOrderQueriesAnswerFromTheServer() {
        ActivityController<ExampleGame> game = startGame();
        BillingClient.payNextPurchase(VIP);
        String orderId = buy(VIP);
        assertTrue(await(() -> status(orderId) == PaySqliteHelper.PayStatus.VERIFIED));
        boolean[] active = {false};
        pay().getSubscriptionResultStatic("", VIP, (isActive, expires) -> active[0] = isActive);
        assertTrue(await(() -> active[0]));
        List<String> restored = new ArrayList<>();
        pay().startRestoreStatic(restored::addAll);
        assertTrue(await(() -> restored.contains(VIP)));
        assertEquals(VIP, pay().restoreProductStatic(VIP));
        List<String> fix = new ArrayList<>();
        // The verified order must be among the fix orders the server returns.
        pay().getFixOrdersByPlatStatic(fix::addAll);
        assertTrue(await(() -> fix.contains(orderId)));
        // With the server state set to refunded, the refund query returns the order and the
        // subscription reads inactive.
        server.orders.get(orderId).put("state", "refunded");
        List<String> refunds = new ArrayList<>();
        pay().getRefundProduct(refunds::addAll);
        assertTrue(await(() -> refunds.contains(orderId)));
        boolean[] stillActive = {true};
        pay().getSubscriptionResultStatic("", VIP, (isActive, expires) -> stillActive[0] = isActive);
        assertTrue(await(() -> !stillActive[0]));
        // Finishing the refund removes the local pay record, so status gives null.
        pay().refundProductFinishStatic(orderId);
        assertTrue(await(() -> status(orderId) == null));
        // The game's resume refreshes what is restorable.
        game.pause().resume();
        assertTrue(await(() -> pay().restoreProductStatic(VIP).isEmpty()));
    }

    @Test
    public void productCatalogueAndPayStatistics() {
        assertEquals("Starter pack", pay().getProductNameStatic(STARTER));
        // Names and prices come from the catalogue: 0.99 for the starter pack and 2.99 for
        // kittybank, compared within 0.001.
        assertEquals(0.99f, PayManagerCom.getInstance().getProductPrice(STARTER), 0.001f);
        assertEquals("kittybank", pay().getProductNameStatic("cat.hotle.tycoon.games.kittybank"));
        assertEquals(2.99f, PayManagerCom.getInstance().getProductPrice("cat.hotle.tycoon.games.kittybank"), 0.001f);
        // Each call emits its own event, and each is awaited separately among the uploads.
        pay().onRemoveAdsStatic();
        PayStatisticUtil.getInstance().payClickEvent(STARTER);
        GivenGiftStatisticUtils.sendGiftResult("gift-1");
        assertTrue(uploaded("remove_ads"));
        assertTrue(uploaded("pay_click"));
        assertTrue(uploaded("send_given_gift_result"));
    }
}
