/*
 * Loads and shows ads from a third-party SDK, driving each request through a state field (start,
 * request, success, fail) and running every timeout and result callback on a main-looper Handler.
 * startLoadHotSplash checks the context, the stop flag and the show limits, arms a request
 * timeout, then calls the subclass's startRequestAd on a background task. The subclass reports
 * back through notifyRequestAdSuccess, notifyRequestAdFail or notifyBidPrice. Success and failure
 * wait until 500 ms have passed since the request began; then delaySuccess or delayFail moves the
 * state once and tells the AdCoreListener. For C2S bidding adapters, handle and handleBidder split
 * the flow, with a separate bid timeout that reports a zero price.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.utils.AdsBidType;

import bid.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdzConfig;
import core.AdCoreListener;
import app.util.CommonUtil;
import helper.AdNumCountManager;
import util.AsyncTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 原生广告、或使用第三方SDK广告类的基类（抽象）
 */
public abstract class AbstractAdAdapter extends AdBaseAdapter {

    /**
     * Bound to the main looper in the constructor, so timeouts, delayed results and the cleanup in
     * stopLoad all run on the UI thread.
     */
    private Handler mHandler;

    /**
     * Set when a request enters STATE_REQUEST; the notify methods measure elapsed time from it to
     * apply the 500 ms minimum.
     */
    private long mFirstRequestTime;
    /**
     * Request timeout posted for getReqOutTime() ms by startLoadHotSplash and removed on success
     * or failure. A bidding adapter without preload is first marked timed out and reports a zero
     * price. Then, only if the request is still pending, the state becomes fail: a C2S adapter
     * without preload just records the failed receive, and any other adapter reports a timeout
     * failure.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBidding()) recordAdReqInterReceiveMessage(false);
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (Objects.nonNull(coreListener)) coreListener.onBidPrice(AbstractAdAdapter.this);
            }
            // A result that already arrived moved the state off STATE_REQUEST, so a late timer
            // stops here.
            if (mState != STATE_REQUEST) return;
            mState = STATE_FAIL;
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {// 竞价广告类型
                recordAdReqInterReceiveMessage(false);
                return;
            }
            reportTimeOutFail();// 请求超时
        }
    };
    /**
     * Receives load, bid, show and close outcomes; every call site in this class checks it for
     * null.
     */
    public AdCoreListener coreListener;

    /**
     * Container that addAdView empties and refills; when null, addAdView does nothing.
     */
    public ViewGroup rootView;

    /**
     * 构造函数
     *
     * @param rootView     显示原生广告view的根布局
     * @param ctx          广告请求的上下文
     * @param adzConfig    广告位对应的广告配置
     * @param adPlatConfig 当前正在请求广告平台的配置信息
     * @param coreListener 广告回调接口
     */
    public AbstractAdAdapter(ViewGroup rootView, Context ctx, AdPlatConfig2 adzConfig,
                             AdPlatConfig adPlatConfig, AdCoreListener coreListener) {
        super();
        // 定义上下文
        this.ctx = ctx;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        // Uses the main looper whatever thread builds the adapter, so posts made from the
        // background request task still land on the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.coreListener = coreListener;
    }

    @Override
    public boolean handle(int adInterId) {
        // A C2S adapter without preload does not load here: it only reports the request and posts
        // a success, and its real load starts from handleBidder. Every other adapter starts
        // loading now. Both paths return false.
        setNewConfig();
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadHotSplash();
        return false;
    }

    @Override
    public BidResult handleBidder() {
        // Clears the bid timeout flag and the price before asking preLoadBid for a ready result. A
        // preloading C2S adapter arms the bid timeout, with zero delay when preLoadBid gives null
        // and getReqOutTime() otherwise, unless notifyBidPrice removes it first. A C2S adapter
        // without preload starts loading now.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidResult bidResult = preLoadBid();
        if (bidResult != null)
            notifyBidPriceRequest();
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                mHandler.postDelayed(BidTimeDownRunnable, bidResult == null ? 0 : getReqOutTime());
            } else {
                startLoadHotSplash();
            }
        }
        return bidResult;
    }

    @Override
    public void finish() {
        onFinishClearCache();
    }

    @Override
    public void receiveBidResult(boolean result, double price, String bidName, Map<String, Object> map) {
        // Marks that a result arrived, so checkReceiveBidResult will not deliver a second one.
        isReceiveBidResult = true;
        super.receiveBidResult(result, price, bidName, map);
    }

    @Override
    public void checkReceiveBidResult(boolean result, double price, String bidName, Map<String, Object> map) {
        // Delivers the result only if none was received yet; later calls are dropped.
        if (!isReceiveBidResult)
            receiveBidResult(result, price, bidName, map);
    }
    @Override
    public void stopLoad() {
        // Sets the flag that makes startLoadHotSplash fail, and removes every pending runnable,
        // including both timeouts and the delayed success and fail posts.
        mStopLoad = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Hook for subclasses that have a ready bid. The null returned here makes handleBidder skip
     * notifyBidPriceRequest, and a preloading C2S adapter then gets a zero-delay bid timeout.
     */
    public BidResult preLoadBid() {
        return null;
    }


    /**
     * 父类 请求广告接口请求失败
     * 在广告请求的时候移除倒计时
     * 判断当前广告平台是否为竞价广告，竞价广告失败则返回竞价失败
     * 普通广告的话则上报请求失败，同时通知广告请求失败
     */
    private void delayFail(String failMessage) {
        // Only a request that is still pending can fail; a repeat failure, or one that arrives
        // after success or timeout, is ignored.
        if (mState != STATE_REQUEST) {
            return;
        }
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        // A C2S adapter without preload reports its failure as a zero bid, not as a load failure.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {// 竞价广告类型
            setBidAdPrice(0);
            if (Objects.nonNull(coreListener)) coreListener.onBidPrice(this);
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(failMessage);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(this, failMessage);
            }
        }
        if (!isBidding())
            recordAdReqInterReceiveMessage(false);
        setLoadFail("fail");
    }

    /**
     * 延迟300毫秒后设置失败状态
     * 通知回调广告加载请求失败的信息
     */
    private void notifyOnReceiveAdFailed(String failMessage) {
        // Unlike delayFail, this skips the state check. startLoadHotSplash uses it for requests
        // refused before or at start.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(AbstractAdAdapter.this, failMessage);
                }
            }
        }, 300);
    }

    /**
     * 修改当前的广告状态，失败状态
     */
    private void setLoadFail(String failMessage) {
        mState = STATE_FAIL;
    }


    /**
     * 通知广告对象请求成功
     * 移除请求超时的回调
     * 函数重点是通知所有挂在了广告对象身上的回调，告之广告获取成功
     */
    private void delaySuccess() {
        // 当前不是广告请求状态，同时不是竞价广告的话，直接返回
        if (mState != STATE_REQUEST && !isBidding()) {
            return;
        }
        // A bidding adapter gets here even when the state has already moved on, for example to
        // fail after a timeout, so a late load still reports success.
        mState = STATE_SUCCESS;// 设置广告成功加载状态
        mHandler.removeCallbacks(TimeDownRunnable);// 移除了超时回调
        /**
         * 回调广告加载成功，同时上报请求成功
         */

        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
        reportRequestAdScucess();

        /**
         * WTF 类型广告
         * 设置计数为1
         * 记录请求成功
         */

        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }
    }

    /**
     * Private and reset nowhere, so once stopLoad sets it, every later startLoadHotSplash fails
     * straight away.
     */
    private boolean mStopLoad;
    /**
     * Called by finish; subclasses drop their loaded ad here.
     */
    public abstract void onFinishClearCache();

    @Override
    public abstract boolean isLoaded();

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Checks run in order. A missing or finishing activity, or a stop request, fails without
     * notifying anyone. The request limit for non-bidding adapters and the four-show limit for WTF
     * adapters fail through the listener. The context is cast to Activity, so it must be one.
     */
    public void startLoadHotSplash() {
        mState = STATE_START;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        if (!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
            return;
        }
        // The start time is taken before the timer is armed, so the timeout and the 500 ms minimum
        // count from the same moment.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;

        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        // startRequestAd runs off the UI thread; subclasses report its outcome through the notify
        // methods, which repost onto mHandler.
        AsyncTaskManager.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                boolean startRequestAd = startRequestAd();
                if (startRequestAd) {
                    // After a request starts, a C2S adapter without preload reports a bid request,
                    // and any other adapter reports the request only when isCacheRequest holds.
                    // WTF adapters also reset their count to 0.
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else {
                        if (isCacheRequest()) {
                            reportRequestAd();
                        }
                    }
                    if (getBiddingType() == AdsBidType.WTF)
                        setNumCount(0);
                } else {
                    // On a refused request the core is still told, so it does not wait for this
                    // adapter: a C2S one through its bid, any other through its failure.
                    if (getBiddingType() == AdsBidType.C2S && Objects.nonNull(coreListener)) {
                        coreListener.onBidPrice(AbstractAdAdapter.this);
                    } else if (getBiddingType() != AdsBidType.C2S) {
                        notifyOnReceiveAdFailed("startRequestAd false");
                    }
                    // The timer armed above is removed, so the refusal is not reported a second
                    // time as a timeout.
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    /**
     * Bid timeout for preloading C2S adapters, posted by handleBidder and removed by
     * notifyBidPrice. Once it fires, isBidTimeOut makes notifyBidPrice ignore later prices, and
     * the core receives a zero bid.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            isBidTimeOut = true;
            setBidAdPrice(0);
            if (Objects.nonNull(coreListener)) coreListener.onBidPrice(AbstractAdAdapter.this);
            recordAdReqInterReceiveMessage(false);
        }
    };


    @Override
    public void notifyRequestAdSuccess() {
        // The delay is a flat 500 ms, not the remainder. A load that returns after 200 ms is
        // posted 500 ms later, about 700 ms in total. One that returns after 600 ms is posted with
        // no delay.
        long interval = System.currentTimeMillis() - mFirstRequestTime;
        long delay = 0;
        if (interval < 500) {
            delay = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delay);
    }
    @Override
    public void notifyRequestAdFail(String failReason) {
        // Same 500 ms rule as notifyRequestAdSuccess; delayFail then applies the state check.
        long interval = System.currentTimeMillis() - mFirstRequestTime;
        long delay = 0;
        if (interval < 500) {
            delay = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(failReason);
            }
        }, delay);
    }

    public void notifyRequestAdSuccess(double ecpmPrice) {
        // A load reported together with its eCPM is handled purely as a bid price.
        notifyBidPrice(ecpmPrice);
    }

    public void notifyBidPrice(double bidPrice) {
        // Ignored for non-bidding adapters and after either timeout. The core gets onBidPrice on
        // every path that passes this check.
        if (!isBidding() || isBidTimeOut || isTimeOut)
            return;
        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        setBidAdPrice(bidPrice);
        if (bidPrice > 0) {
            notifyBidPriceRequestSuccess();
            // A positive price below floorPrice loses at once, with a result at the floor plus
            // less than 0.01, and is then zeroed. For example, price 0.8 with floor 1.0 sends a
            // result between 1.0 and 1.01, and the core sees price 0.
            if (bidPrice < floorPrice) {
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<>());
                setBidAdPrice(0);
            }
        } else {
            notifyReportBidPriceRequestFail("price 0");
            setBidAdPrice(0);
        }
        if (coreListener != null)
            coreListener.onBidPrice(this);
    }
    @Override
    public void notifyShowAd() {
        // A show that comes after the request timed out is not reported.
        if (isTimeOut) return;
        notifyShowAd(null, 0);
    }

    public void notifyShowAd(String imgPath, int adId) {
        if (Objects.nonNull(coreListener)) coreListener.onShowAd(this);
        // imgPath and adId are used only for this report.
        reportShowAd(imgPath, adId);
    }

    @Override
    public void notifyCloseAd() {
        adsOnInsertCloseNewEvent();
        // The state returns to STATE_START, the same value startLoadHotSplash begins from.
        mState = STATE_START;
        if (Objects.nonNull(coreListener)) coreListener.onCloseAd(this);
    }

    public void addAdView(View view) {
        // Default layout is full width and 50 dp high, centred in a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(ctx, 50.0F));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addAdView(view, params);
    }

    public void addAdView(final View view, final RelativeLayout.LayoutParams params) {
        // Nothing is added after a timeout, or when view or rootView is null.
        if (isTimeOut) return;
        if (view == null) return;
        if (rootView == null) return;
        // Replaces any child of rootView. On the main thread this happens at once; from another
        // thread it is posted to the activity, and dropped if the activity is gone or finishing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rootView.removeAllViews();
            rootView.addView(view, params);
        } else {
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootView.removeAllViews();
                    rootView.addView(view, params);
                }
            });
        }
    }

    /**
     * Runs on a background task. Return true once the SDK request has started, or false to fail at
     * once. The result must later arrive through the notify methods, or TimeDownRunnable ends the
     * request.
     */
    public abstract boolean startRequestAd();

    @Override
    public abstract void startShowAd();

    @Override
    public void notifyShowAdError(int errorCode, String errorMsg) {
        reportShowAdError(errorCode, errorMsg);
    }

    public double getCountDown() {
        double count = adzConfig.countDown;
        // A negative configured value falls back to 5; zero is kept.
        return count < 0 ? 5 : count;
    }

    @Override
    public Double getShowNumPercent() {
        // Show count stored under the key adzId_platId_2, divided by the platform percent; for
        // example, 3 shows at percent 10 gives 0.3.
        return AdNumCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2")
                / adPlatConfig.percent;
    }
}
