/*
 * Declares what the pay module offers to the rest of the app: buying products, creating and
 * querying orders, restoring purchases and subscriptions, real-name certification, store and
 * game-centre jumps, ad removal, and pay event tracking. Calls whose answer comes later take a
 * listener from the route.pay.callback package. Other calls return their answer directly as a
 * String, int or boolean. A group of methods shares the names and parameters of the Activity
 * lifecycle and result callbacks.
 */
package com.common.route.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import callback.ReferrerCallback;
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

/** Route to the pay module. */
public interface PayProvider {
    void buyProductEventStatic(String productId, String eventName);

    String buyProductStatic(String productId);

    /**
     * Whether the report was taken comes back through onTrackResult.
     */
    void buySuccessCallBackFormUserStatic(String orderId, TrackPayResultToServerCallback callback);

    boolean canJumpStoreComment();

    void dispatchTouchEvent(MotionEvent ev);

    void exit(Context context);

    void fixOrderResultByPlatStatic(String orderTransactionId, String platTransactionId, String signData);

    void gameCenterStatic();

    /**
     * Both order-id getters return all ids in one String; its format is set by whatever implements
     * this interface.
     */
    String getAllFailedOrderIDStatic();

    String getAllUnFinishOrderIDStatic();

    void getExternalPurchaseResultStatic(ExternalPurchaseCallback callback);

    /**
     * This method, getFixOrdersByPlatStatic and getRefundProduct each use their own listener type,
     * though all three share the shape onResult(List<String>), so one listener type cannot be
     * passed to another method.
     */
    void getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback callback);

    void getFixOrdersByPlatStatic(GetFixOrdersByPlatCallback callback);

    int getPayStatusStatic();

    String getPayVarStatic();

    String getPlatKeyStatic();

    String getProductInfoStatic(String productId);

    String getProductNameStatic(String productId);

    void getRefundProduct(GetRefundProductCallback callback);

    int getServerStatusStatic(String systemTime);

    /**
     * The answer comes back through onSubscriptionResult as an active flag and an expiry text.
     */
    void getSubscriptionResultStatic(String transactionId, String productId, SubscriptionResultCallback callback);

    boolean hasUnFinishOrderStatic(String orderId);

    void init(Context context);

    void initAfterPrivacy(Context context);

    void initInApplication(Application app);

    void initInGameFirstSceneLoadEnd(Context context);

    void initInStartAct(Context context);

    boolean isLimitPay();

    /**
     * Two overloads: this one takes an extra int, and the one below does not; both report through
     * onCertificationResult.
     */
    void startCertification(CertificationDelegate delegate, int extra);

    void startCertification(CertificationDelegate delegate);

    boolean isNeedResotreStatic();

    boolean isShowBuyPriceMoreThen30Static();

    boolean isSupportPayStatic();

    void jumpGameCenter();

    void jumpGameRecommendStatic();

    void jumpLeisureSubject();

    void jumpStoreComment();

    boolean launcherByGameCenter();

    void launcherOnCreate(Intent intent);

    void loadProductInfoStatic(String productId);

    void manageSubscriptionStatic(String productId);

    boolean needCertification(boolean checkUattComplete);

    /**
     * This method and the strong-net variant below take the same arguments and both report through
     * onNewOrderInfo with a success flag, an order id and a message.
     */
    void newOrderInfoByGameStatic(String productId, String productData, NewOrderInfoCallback callback);

    void newOrderInfoByStrongNetGameStatic(String productId, String productData, NewOrderInfoCallback callback);

    /**
     * This method, onRequestPermissionsResult and the on-lifecycle methods below match the
     * parameters of the Activity methods with the same names.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onPause();

    void onRemoveAdsStatic();

    void onRemoveVideoAdsStatic();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestoreAdsStatic();

    void onRestoreVideoAdsStatic();

    void onResume();

    void onStart();

    void onStop();

    void payClickEventStatic(String value);

    void payFailEventStatic(String value);

    void payShowEventStatic(String value);

    void queryOrderfromServerStatic(String transactionId, int buyPageType);

    boolean queryUnFinishOrderFromServerStatic();

    void refundProductFinishStatic(String orderId);

    String restoreProductStatic(String productId);

    void setBizInfoForStrongNetGameStatic(String bizInfo);

    void setPayStatusStatic(int status, String orderId);

    void showPayFailToastStatic(boolean isThirdPlatFail);

    void startRestoreStatic(StartRestoreStaticCallback callback);

    boolean supportExit();

    boolean supportMsgPayStatic();

    void thirdUserLogin(ReferrerCallback referrerCallback);

    void uploadGameData(String data, UploadGameDataCallback callback);

    /**
     * An overload of buyProductStatic that returns nothing and takes two product names; the result
     * and order id come back through onTrackPlatResult.
     */
    void buyProductStatic(String previousProductName, String currentProductName, TrackPlatPayResultToServerCallback callback);

    /**
     * An overload of init that takes an extra flag.
     */
    void init(Context context, boolean skipTaptap);
}
