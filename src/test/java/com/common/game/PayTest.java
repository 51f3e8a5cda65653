package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.common.pay.PayData;
import com.common.pay.PayManagerCom;
import com.common.pay.PayRecordManager;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayStatisticUtil;
import com.common.route.pay.PayProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.gift.GivenGiftStatisticUtils;
import app.route.ProviderRegistry;
import app.statistic.UserPropertyProvider;

/** Payments through the pay route, the billing stand-in and the stand-in pay server. */
public class PayTest extends SdkTest {
    private static final String STARTER = "cat.hotle.tycoon.games.starterpack";
    private static final String VIP = "cat.hotle.tycoon.games.vippack";

    private static PayProvider pay() {
        return ProviderRegistry.getInstance().getProvider(PayProvider.class);
    }

    private static PaySqliteHelper.PayStatus status(String orderId) {
        List<PayData> records = PayRecordManager.getInstance().queryRecordsByOrder(app(), orderId);
        return records.isEmpty() ? null : records.get(0).status;
    }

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

    /** Buys the product through the pay route; the order id comes back from the order callback. */
    private static String buy(String productId) {
        String[] order = new String[1];
        pay().newOrderInfoByGameStatic(productId, "", (success, orderId, message) -> order[0] = orderId);
        assertTrue(await(() -> order[0] != null));
        return order[0];
    }

    @Test
    public void anUnpaidPurchaseFailsAndIsReported() {
        startGame();
        String orderId = buy(STARTER);
        assertTrue(await(() -> status(orderId) == PaySqliteHelper.PayStatus.FAILED));
        assertTrue(await(() -> orderId.equals(ExampleGame.lastMaps.get("32").get("orderID"))));
        assertEquals(4, ExampleGame.lastMaps.get("32").get("type"));
        assertTrue(uploaded("in_app_purchase", "\"action\":\"complete\"", "\"result\":\"failed\"", "\"error_code\":6"));
    }

    @Test
    public void aPaidPurchaseIsVerifiedByTheServerDeliveredAndReported() {
        startGame();
        BillingClient.payNextPurchase(STARTER);
        String orderId = buy(STARTER);
        assertTrue(await(() -> status(orderId) == PaySqliteHelper.PayStatus.VERIFIED));
        assertEquals("verified", server.orders.get(orderId).get("state"));
        assertTrue(await(() -> Integer.valueOf(3).equals(ExampleGame.lastMaps.get("32").get("type"))));
        assertTrue(uploaded("in_app_purchase", "\"result\":\"succeed\"", "\"plat_orderID\"", "\"price\":0.99"));
        boolean[] delivered = {false};
        PayManagerCom.buySuccessCallBackFormUserStatic(orderId, success -> delivered[0] = success);
        assertTrue(await(() -> delivered[0]));
        assertEquals(PaySqliteHelper.PayStatus.DELIVERED, status(orderId));
        assertEquals("delivered", server.orders.get(orderId).get("state"));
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
    }

    @Test
    public void subscriptionsRestoreAndOrderQueriesAnswerFromTheServer() {
        startGame();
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
        pay().getFixOrdersByPlatStatic(fix::addAll);
        assertTrue(await(() -> fix.contains(orderId)));
        server.orders.get(orderId).put("state", "refunded");
        List<String> refunds = new ArrayList<>();
        pay().getRefundProduct(refunds::addAll);
        assertTrue(await(() -> refunds.contains(orderId)));
        pay().refundProductFinishStatic(orderId);
        assertTrue(await(() -> status(orderId) == null));
    }

    @Test
    public void productCatalogueAndPayStatistics() {
        assertEquals("Starter pack", pay().getProductNameStatic(STARTER));
        assertEquals(0.99f, PayManagerCom.getInstance().getProductPrice(STARTER), 0.001f);
        assertEquals("kittybank", pay().getProductNameStatic("cat.hotle.tycoon.games.kittybank"));
        assertEquals(2.99f, PayManagerCom.getInstance().getProductPrice("cat.hotle.tycoon.games.kittybank"), 0.001f);
        pay().onRemoveAdsStatic();
        PayStatisticUtil.getInstance().payClickEvent(STARTER);
        GivenGiftStatisticUtils.sendGiftResult("gift-1");
        assertTrue(uploaded("remove_ads"));
        assertTrue(uploaded("pay_click"));
        assertTrue(uploaded("send_given_gift_result"));
    }
}
