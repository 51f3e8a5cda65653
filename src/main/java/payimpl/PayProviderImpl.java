/*
 * Implements PayProvider by forwarding each call, with its arguments unchanged, to PayManagerCom,
 * or to PayStatisticUtil for the four ad statistic hooks. Some calls go to PayManagerCom's static
 * methods and others to its getInstance() singleton, so that choice is made per method here. The
 * class holds no state of its own. The only added step is
 * PayPerformanceTracker.startPaymentFlow(), which runs before the two order-creation calls.
 */
package payimpl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import app.pay.PayPerformanceTracker;

import callback.ReferrerCallback;

import com.common.pay.PayManagerCom;
import com.common.pay.PayStatisticUtil;
import com.common.route.externalpurchase.callback.ExternalPurchaseCallback;
import com.common.route.pay.PayProvider;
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

/**
 * 支付核心方法实现
 */

public class PayProviderImpl implements PayProvider
{
	/**
	 * Records a purchase event. productId and eventName are passed on with no checks here, so null
	 * or empty values reach PayManagerCom as given.
	 */
	@Override
	public void buyProductEventStatic(String productId, String eventName)
	{
		PayManagerCom.buyProductEventStatic(productId, eventName);
	}

	/**
	 * Returns PayManagerCom's string for productId unchanged. This one-argument overload is
	 * separate from the three-argument buyProductStatic near the end, which reports through a
	 * callback instead of a return value.
	 */
	@Override
	public String buyProductStatic(String productId)
	{
		return PayManagerCom.buyProductStatic(productId);
	}

	/**
	 * The callback is only handed on and never invoked here, so when and on which thread it fires
	 * is decided by PayManagerCom.
	 */
	@Override
	public void buySuccessCallBackFormUserStatic(String orderId, TrackPayResultToServerCallback callback)
	{
		PayManagerCom.buySuccessCallBackFormUserStatic(orderId, callback);
	}

	/**
	 * Unlike the static calls above, this one asks the PayManagerCom singleton, and its boolean is
	 * returned as is.
	 */
	@Override
	public boolean canJumpStoreComment()
	{
		return PayManagerCom.getInstance().canJumpStoreComment();
	}

	/**
	 * Every event passed in is forwarded without filtering, so the host decides which touches the
	 * pay layer sees.
	 */
	@Override
	public void dispatchTouchEvent(MotionEvent ev)
	{
		PayManagerCom.getInstance().dispatchTouchEvent(ev);
	}

	@Override
	public void exit(Context context)
	{
		PayManagerCom.getInstance().exit(context);
	}

	/**
	 * The three ids go through in order with no validation, so swapped order and platform ids
	 * would not be caught here.
	 */
	@Override
	public void fixOrderResultByPlatStatic(String orderTransactionId, String platTransactionId, String signData)
	{
		PayManagerCom.fixOrderResultByPlatStatic(orderTransactionId, platTransactionId, signData);
	}

	@Override
	public void gameCenterStatic()
	{
		PayManagerCom.gameCenterStatic();
	}

	/**
	 * Both unfinished and failed order id lists come back as single strings that this class does
	 * not parse.
	 */
	@Override
	public String getAllFailedOrderIDStatic()
	{
		return PayManagerCom.getAllFailedOrderIDStatic();
	}

	@Override
	public String getAllUnFinishOrderIDStatic()
	{
		return PayManagerCom.getAllUnFinishOrderIDStatic();
	}

	/**
	 * This external-purchase query and the fix-orders query below use the singleton, while the
	 * failed-orders query between them uses a static method.
	 */
	@Override
	public void getExternalPurchaseResultStatic(ExternalPurchaseCallback callback)
	{
		PayManagerCom.getInstance().getExternalPurchaseResultStatic(callback);
	}

	@Override
	public void getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback callback)
	{
		PayManagerCom.getFailedOrdersByPlatStatic(callback);
	}

	@Override
	public void getFixOrdersByPlatStatic(GetFixOrdersByPlatCallback callback)
	{
		PayManagerCom.getInstance().getFixOrdersByPlatStatic(callback);
	}

	/**
	 * Read side of the pay status; setPayStatusStatic further down is the matching write that also
	 * takes an order id.
	 */
	@Override
	public int getPayStatusStatic()
	{
		return PayManagerCom.getPayStatusStatic();
	}

	@Override
	public String getPayVarStatic()
	{
		return PayManagerCom.getPayVarStatic();
	}

	@Override
	public String getPlatKeyStatic()
	{
		return PayManagerCom.getPlatKeyStatic();
	}

	@Override
	public String getProductInfoStatic(String productId)
	{
		return PayManagerCom.getProductInfoStatic(productId);
	}

	@Override
	public String getProductNameStatic(String productId)
	{
		return PayManagerCom.getProductNameStatic(productId);
	}

	/**
	 * The interface name getRefundProduct maps onto getRefundProductByPlatStatic on the singleton.
	 */
	@Override
	public void getRefundProduct(GetRefundProductCallback callback)
	{
		PayManagerCom.getInstance().getRefundProductByPlatStatic(callback);
	}

	/**
	 * systemTime is passed as a string and the int status is returned unchanged.
	 */
	@Override
	public int getServerStatusStatic(String systemTime)
	{
		return PayManagerCom.getServerStatusStatic(systemTime);
	}

	@Override
	public void getSubscriptionResultStatic(String transactionId, String productId, SubscriptionResultCallback callback)
	{
		PayManagerCom.getSubscriptionResultStatic(transactionId, productId, callback);
	}

	@Override
	public boolean hasUnFinishOrderStatic(String orderId)
	{
		return PayManagerCom.hasUnFinishOrderStatic(orderId);
	}

	/**
	 * One of several init stages (initInApplication, initInStartAct, initAfterPrivacy,
	 * initInGameFirstSceneLoadEnd, and the init overload with skipTaptap). Each forwards to the
	 * matching singleton method, and this class does not enforce any order among them.
	 */
	@Override
	public void init(Context context)
	{
		PayManagerCom.getInstance().init(context);
	}

	@Override
	public void initAfterPrivacy(Context context)
	{
		PayManagerCom.getInstance().initAfterPrivacy(context);
	}

	@Override
	public void initInApplication(Application app)
	{
		PayManagerCom.getInstance().initInApplication(app);

	}

	@Override
	public void initInGameFirstSceneLoadEnd(Context context)
	{
		PayManagerCom.getInstance().initInGameFirstSceneLoadEnd(context);
	}

	@Override
	public void initInStartAct(Context context)
	{
		PayManagerCom.getInstance().initInStartAct(context);
	}

	@Override
	public boolean isLimitPay()
	{
		return PayManagerCom.getInstance().isLimitPay();
	}

	/**
	 * The two startCertification overloads map one to one. The version without extra supplies no
	 * default of its own and calls the singleton's one-argument method.
	 */
	@Override
	public void startCertification(CertificationDelegate delegate, int extra)
	{
		PayManagerCom.getInstance().startCertification(delegate, extra);
	}


	@Override
	public void startCertification(CertificationDelegate delegate)
	{
		PayManagerCom.getInstance().startCertification(delegate);
	}

	/**
	 * The interface method isNeedResotreStatic maps onto PayManagerCom.isNeedRestoreStatic.
	 */
	@Override
	public boolean isNeedResotreStatic()
	{
		return PayManagerCom.isNeedRestoreStatic();
	}

	@Override
	public boolean isShowBuyPriceMoreThen30Static()
	{
		return PayManagerCom.isShowBuyPriceMoreThen30Static();
	}

	@Override
	public boolean isSupportPayStatic()
	{
		return PayManagerCom.isSupportPayStatic();
	}

	@Override
	public void jumpGameCenter()
	{
		PayManagerCom.getInstance().jumpGameCenter();
	}

	@Override
	public void jumpGameRecommendStatic()
	{
		PayManagerCom.jumpGameRecommendStatic();

	}

	@Override
	public void jumpLeisureSubject()
	{
		PayManagerCom.getInstance().jumpLeisureSubject();

	}

	@Override
	public void jumpStoreComment()
	{
		PayManagerCom.getInstance().jumpStoreComment();
	}

	@Override
	public boolean launcherByGameCenter()
	{
		return PayManagerCom.getInstance().launcherByGameCenter();
	}

	@Override
	public void launcherOnCreate(Intent intent)
	{
		PayManagerCom.getInstance().launcherOnCreate(intent);
	}

	@Override
	public void loadProductInfoStatic(String productId)
	{
		PayManagerCom.loadProductInfoStatic(productId);

	}

	@Override
	public void manageSubscriptionStatic(String productId)
	{
		PayManagerCom.getInstance().manageSubscriptionStatic(productId);
	}

	/**
	 * checkUattComplete is forwarded as given, and the result is not combined with any local
	 * state.
	 */
	@Override
	public boolean needCertification(boolean checkUattComplete)
	{
		return PayManagerCom.getInstance().needCertification(checkUattComplete);
	}

	/**
	 * startPaymentFlow runs first, so the tracked payment flow begins before the order request is
	 * handed to PayManagerCom.
	 */
	@Override
	public void newOrderInfoByGameStatic(String productId, String productData, NewOrderInfoCallback callback)
	{
		PayPerformanceTracker.startPaymentFlow();
		PayManagerCom.newOrderInfoByGameStatic(productId, productData, callback);
	}

	/**
	 * Same tracking step as newOrderInfoByGameStatic, but it forwards to the strong-net order
	 * variant.
	 */
	@Override
	public void newOrderInfoByStrongNetGameStatic(String productId, String productData, NewOrderInfoCallback callback)
	{
		PayPerformanceTracker.startPaymentFlow();
		PayManagerCom.newOrderInfoByStrongNetGameStatic(productId, productData, callback);
	}

	/**
	 * Activity results reach the pay layer only if the host activity relays them through this
	 * method.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		PayManagerCom.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The lifecycle hooks (onDestroy, onPause, onResume, onStart, onStop) each forward to the
	 * singleton method of the same name, so the host must call them from its own lifecycle
	 * callbacks.
	 */
	@Override
	public void onDestroy()
	{
		PayManagerCom.getInstance().onDestroy();
	}

	@Override
	public void onPause()
	{
		PayManagerCom.getInstance().onPause();
	}

	/**
	 * The four remove/restore ad hooks go to PayStatisticUtil rather than to PayManagerCom.
	 */
	@Override
	public void onRemoveAdsStatic()
	{
		PayStatisticUtil.onRemoveAdsStatic();
	}

	@Override
	public void onRemoveVideoAdsStatic()
	{
		PayStatisticUtil.onRemoveVideoAdsStatic();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		PayManagerCom.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestoreAdsStatic()
	{
		PayStatisticUtil.onRestoreAdsStatic();
	}

	@Override
	public void onRestoreVideoAdsStatic()
	{
		PayStatisticUtil.onRestoreVideoAdsStatic();
	}

	@Override
	public void onResume()
	{
		PayManagerCom.getInstance().onResume();

	}

	@Override
	public void onStart()
	{
		PayManagerCom.getInstance().onStart();
	}

	@Override
	public void onStop()
	{
		PayManagerCom.getInstance().onStop();

	}

	/**
	 * The click, fail and show event reporters each pass one string value to the static manager
	 * unchanged.
	 */
	@Override
	public void payClickEventStatic(String value)
	{
		PayManagerCom.payClickEventStatic(value);
	}

	@Override
	public void payFailEventStatic(String value)
	{
		PayManagerCom.payFailEventStatic(value);
	}

	@Override
	public void payShowEventStatic(String value)
	{
		PayManagerCom.payShowEventStatic(value);
	}

	/**
	 * The interface name queryOrderfromServerStatic maps onto queryOrderFromServerStatic, and
	 * buyPageType is passed through as is.
	 */
	@Override
	public void queryOrderfromServerStatic(String transactionId, int buyPageType)
	{
		PayManagerCom.queryOrderFromServerStatic(transactionId, buyPageType);
	}

	@Override
	public boolean queryUnFinishOrderFromServerStatic()
	{
		return PayManagerCom.queryUnFinishOrderFromServerStatic();
	}

	@Override
	public void refundProductFinishStatic(String orderId)
	{
		PayManagerCom.refundProductFinishStatic(orderId);
	}

	@Override
	public String restoreProductStatic(String productId)
	{
		return PayManagerCom.restoreProductStatic(productId);
	}

	/**
	 * Hands the business info string for strong-net orders to the singleton before any such order
	 * is made through newOrderInfoByStrongNetGameStatic.
	 */
	@Override
	public void setBizInfoForStrongNetGameStatic(String bizInfo)
	{
		PayManagerCom.getInstance().setBizInfoForStrongNetGameStatic(bizInfo);
	}

	@Override
	public void setPayStatusStatic(int status, String orderId)
	{
		PayManagerCom.setPayStatusStatic(status, orderId);
	}

	@Override
	public void showPayFailToastStatic(boolean isThirdPlatFail)
	{
		PayManagerCom.getInstance().showPayFailToastStatic(isThirdPlatFail);
	}


	/**
	 * Restoring purchases reports through the callback, and nothing is returned here.
	 */
	@Override
	public void startRestoreStatic(StartRestoreStaticCallback callback)
	{
		PayManagerCom.startRestoreStatic(callback);
	}

	@Override
	public boolean supportExit()
	{
		return PayManagerCom.getInstance().supportExit();
	}

	@Override
	public boolean supportMsgPayStatic()
	{
		return PayManagerCom.supportMsgPayStatic();
	}

	/**
	 * The referrer callback is handed to the singleton's third-party login without being called
	 * here.
	 */
	@Override
	public void thirdUserLogin(ReferrerCallback referrerCallback)
	{
		PayManagerCom.getInstance().thirdUserLogin(referrerCallback);
	}

	@Override
	public void uploadGameData(String data, UploadGameDataCallback callback)
	{
		PayManagerCom.getInstance().uploadGameData(data, callback);
	}

	/**
	 * Three-argument overload that passes the previous and current product names and reports
	 * through a callback.
	 */
	@Override
	public void buyProductStatic(String previousProductName, String currentProductName, TrackPlatPayResultToServerCallback callback)
	{
		PayManagerCom.buyProductStatic(previousProductName, currentProductName, callback);
	}

	/**
	 * The skipTaptap flag is forwarded to the singleton's two-argument init.
	 */
	@Override
	public void init(Context context, boolean skipTaptap)
	{
		PayManagerCom.getInstance().init(context, skipTaptap);

	}

}
