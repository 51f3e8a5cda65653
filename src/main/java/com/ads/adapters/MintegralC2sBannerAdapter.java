/*
 * Adapts a Mintegral client-to-server bidding banner to the shared banner platform contract. The
 * flow is in two stages, and preLoadBid must run first: it reads the unit id from the
 * comma-separated id string, asks BidManager for a bid token and reports the price through
 * notifyBidPrice. startRequestAd then builds an MBBannerView on the UI thread and loads it from
 * the stored token. receiveBidResult returns the auction outcome to Mintegral. startShowAd
 * attaches the loaded view. The view and the stored BidResponsed are shared across these calls,
 * and every view operation is posted to the Activity's UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import bid.BidResult;
import logging.DebugLogger;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.core.UserAppHelper;
import core.AdStatistics;
import app.util.CommonUtil;

import java.util.Map;

public class MintegralC2sBannerAdapter extends BannerAdPlatformAdapter {
    /**
     * Platform id for this bidding banner source.
     */
    public final static int ADPLAT_C2S_ID = 326;
    private MBBannerView mMBBannerView;
    public String mUnitid;
    /**
     * Set only by a bid that has both a token and a price, and cleared at the start of each new
     * bid. startRequestAd and receiveBidResult read it.
     */
    private BidResponsed responsed;

    public MintegralC2sBannerAdapter(ViewGroup layout, Context context, AdPlatConfig2 adplat, AdPlatConfig ad, AdStatistics ad_statistics) {
        super(layout, context, adplat, ad, ad_statistics);
    }

    private void log(String msg) {
        DebugLogger.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Banner " + msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // ctx is cast to Activity here and in the other methods, so the adapter needs an Activity
        // context. The view is released on the UI thread, after any posted build.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMBBannerView != null) {
                        mMBBannerView.release();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public BidResult preLoadBid() {
        log(" preLoadBid");
        // adIdVals holds appKey, appId and unit id in that order. For example, "k,a,u" yields unit
        // id "u", while a string with fewer than three parts gives no bid.
        String ids[] = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return null;
        }
        mUnitid = ids[2];

        if (!TextUtils.isEmpty(mUnitid) && ctx != null && !((Activity) ctx).isFinishing()) {

            // An uninitialised SDK starts initialisation with the full id string and skips this
            // round, returning null, so bidding can only succeed on a later call.
            if (!MtgSdkManager.getInstance().isInit()) {
                MtgSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                return null;
            }

            String placementId = "";//放置Id(选填)
            // The requested size is full screen width by 56dp converted to pixels. This matches
            // the size the portrait banner is built with in startRequestAd.
            // A new bid drops the last one's response, so a failed bid cannot load or notify an old token.
            responsed = null;
            BidManager bidManager = new BidManager(new BannerBidRequestParams(placementId, mUnitid, CommonUtil.getScreenWidth(ctx), CommonUtil.dpToPx(ctx, 56.0F)));
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String errorMsg) {
                    //获取竞价token失败
                    log("onFailed msg " + errorMsg);
                    // A failed token request is reported as price 0.
                    notifyBidPrice(0);
                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {
                    //获取竞价token成功
                    log("onSuccessed bidResponsed " + bidResponsed);

                    // Without a token there is nothing to load, and without a price there is
                    // nothing to bid. Either gap is reported as price 0, and no response is
                    // stored.
                    if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())) {
                        notifyBidPrice(0);
                        return;
                    }

                    // The price string is divided by 1000 before it is reported, so "1500" is bid
                    // as 1.5. A non-numeric string would throw NumberFormatException here.
                    double price = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    // The response is stored before the price is sent, so a load or win notice
                    // that follows the notification finds the token.
                    responsed = bidResponsed;
                    notifyBidPrice(price);
                }
            });

            //开始获取竞价token
            bidManager.bid();

            // The empty BidResult only marks that a bid was started. The price itself arrives
            // asynchronously through notifyBidPrice.
            return new BidResult();
        }
        return null;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String lossType, Map<String, Object> extra) {
        // The base class handles the outcome first. Mintegral notices are sent only when a token
        // was actually obtained.
        super.receiveBidResult(isWin, winnerPrice, lossType, extra);

        if (responsed == null) {
            return;
        }

        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // Any loss is reported to Mintegral as a price that was not the highest, whatever
            // lossType says.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // The appKey and unit id are checked here, but the view below is initialised with the
        // mUnitid that preLoadBid stored.
        String ids[] = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }
        String appKey = ids[0];
        String appID = ids[1];
        String unitid = ids[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        // A true return means only that the build was posted. Load success or failure comes later
        // through notifyRequestAdSuccess or notifyRequestAdFail.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Orientation is judged from the application context's screen dimensions.
                    int screenWidth = CommonUtil.getScreenWidth(UserAppHelper.getApplicationContextValue());
                    int screenHeight = CommonUtil.getScreenHeight(UserAppHelper.getApplicationContextValue());

                    mMBBannerView = new MBBannerView(ctx);
                    // In landscape the standard 320x50 size is used. Otherwise the banner spans
                    // the screen width and is 56dp tall, the same size requested in the bid.
                    if (screenWidth > screenHeight) {
                        mMBBannerView.init(new BannerSize(BannerSize.STANDARD_TYPE, 320, 50), "", mUnitid);
                    } else {
                        mMBBannerView.init(new BannerSize(BannerSize.DEV_SET_TYPE, CommonUtil.getScreenWidth(ctx), CommonUtil.dpToPx(ctx, 56.0F)), "", mUnitid);
                    }
                    // With the close button hidden and refresh time 0, the banner stays as loaded
                    // until it is released.
                    mMBBannerView.setAllowShowCloseBtn(false);
                    mMBBannerView.setRefreshTime(0);

                    // The listener is attached before loadFromBid, so no load callback is missed.
                    mMBBannerView.setBannerAdListener(new BannerAdListener() {
                        @Override
                        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                            log("onLoadSuccessed");

                            notifyRequestAdSuccess();

                            // The SDK request id is recorded as the creative id after success has
                            // been reported.
                            String creativeId = mMBBannerView.getRequestId();
                            log("creativeId:" + creativeId);
                            setCreativeId(creativeId);
                        }

                        @Override
                        public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                            log("onLoadFailed: " + msg);
                            // Load failures are reported with an empty message, and the SDK's msg
                            // is only logged.
                            notifyRequestAdFail("");
                        }

                        @Override
                        public void onLogImpression(MBridgeIds mBridgeIds) {
                            //banner展示
                            log("onLogImpression");
                            notifyShowAd();
                        }

                        @Override
                        public void onClick(MBridgeIds mBridgeIds) {
                            //banner点击
                            log("banner Clicked");
                            notifyClickAd();

                        }

                        @Override
                        public void onLeaveApp(MBridgeIds mBridgeIds) {
                            log("banner onLeaveApp");
                        }

                        @Override
                        public void showFullScreen(MBridgeIds mBridgeIds) {
                            log("banner showFullScreen");
                        }

                        @Override
                        public void closeFullScreen(MBridgeIds mBridgeIds) {
                            log("banner closeFullScreen");
                        }

                        @Override
                        public void onCloseBanner(MBridgeIds mBridgeIds) {
                            //banner关闭
                            log(" onCloseBanner");
                            notifyCloseAd();
                        }
                    });
                    // The banner loads only from a stored bid token. Without one, the request fails.
                    if (mMBBannerView != null && responsed != null) {
                        mMBBannerView.loadFromBid(responsed.getBidToken());
                    } else {
                        notifyRequestAdFail("no bid response");
                    }
                }
            });
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Showing does nothing when the Activity is gone or finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    // This attaches the view built in startRequestAd. Before that build runs,
                    // nothing is added.
                    addAdView(mMBBannerView);
                }
            }
        });
    }
}
