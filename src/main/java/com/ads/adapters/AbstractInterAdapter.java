/*
 * Runs one interstitial ad source through request, bidding, show and close, and reports each
 * outcome to a CoreListener. startLoadInter starts a timeout on a main-looper Handler and hands
 * startRequestAd to AsyncTaskManager. Subclasses then answer through notifyRequestAdSuccess,
 * notifyRequestAdFail or notifyBidPrice, which cancel that timeout and move mState. For C2S
 * bidding, handleBidder either starts the load or waits for a preloaded bid, and the price reaches
 * the core through onBidPrice. notifyShowAd and notifyCloseAd together measure how long the ad
 * stayed on screen, and stopLoad and stopReload cancel pending handler work.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

import bid.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import core.CoreListener;
import helper.AdNumCountManager;
import util.AsyncTaskManager;
import util.FullScreenViewUtil;

/**
 * Subclasses supply startRequestAd, isLoaded, startShowAd and onFinishClearCache. If
 * startRequestAd returns false, startLoadInter reports the request either as an empty bid or as a
 * failure.
 */
public abstract class AbstractInterAdapter extends AdBaseAdapter {
    public CoreListener coreListener;
    public boolean isTimeOutSuccess;
    public boolean isInterClose;
    /**
     * Set true only by notifyAdSuccess and cleared by notifyShowAd, so each successful load yields
     * at most one show report.
     */
    private boolean canReportShow = false;
    /**
     * Epoch seconds of the last reported show. Zero means no show is pending, and notifyCloseAd
     * resets it after reporting the duration.
     */
    private long intersShowTime = 0;
    /**
     * Milliseconds when startLoadInter last sent a request. It drives the 500 ms early-callback
     * delay and the late-success check against getReqOutTime.
     */
    private long mFirstRequestTime;
    private Handler mHandler;
    /**
     * Set by stopLoad and cleared only in the constructor. While it is true, every startLoadInter
     * call ends in STATE_FAIL.
     */
    private boolean mStopLoad = false;
    private FullScreenViewUtil fullScreenViewUtil = null;

    public AbstractInterAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig,
                                CoreListener coreListener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        // Bound to the main looper, so every posted timer and delayed result runs on the main
        // thread.
        this.mHandler = new Handler(Looper.getMainLooper());
        mStopLoad = false;
    }

    @Override
    public void addFullScreenView() {
        // Re-arms the close guard so notifyCloseAd can act again for this show. Touching the
        // overlay closes the ad through the same path.
        isInterClose = false;
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                notifyCloseAd();
            }
        });
    }

    @Override
    public void checkReceiveBidResult(boolean win, double price, String source, Map<String, Object> map) {
        // Once receiveBidResult has set the flag, later results are dropped, so only the first one
        // is forwarded.
        if (isReceiveBidResult) {
            return;
        }
        receiveBidResult(win, price, source, map);
    }

    @Override
    public void finish() {
        // The subclass clears its cache first. Dropping the listener afterwards makes every later
        // null-checked callback a no-op.
        onFinishClearCache();
        coreListener = null;
    }

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    @Override
    public double getAdPriorityPercent() {
        // Example: priority 2, percent 3 and platId 642 give 500 + 0.000642 = 500.000642. The plat
        // id adds only a small fraction.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100
                + adPlatConfig.platId / (double) 1000000;
    }

    @Override
    public Double getShowNumPercent() {
        // Shows counted under "<adzId>_<platId>_2" divided by percent. Because count is a double,
        // 6 shows at percent 3 give 2.0, and percent 0 gives Infinity or NaN.
        double count = AdNumCountManager.getInstance()
                .getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2");
        return count / adPlatConfig.percent;
    }

    @Override
    public boolean handle(int reqCount) {
        setNewConfig();
        // For C2S without a preloaded bid, the load was already started by handleBidder, so here
        // only the request and a success are reported. Both paths return false.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadInter();
        return false;
    }

    @Override
    public BidResult handleBidder() {
        // Clears the previous bid timeout and price before a new bidding round.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidResult bidResult = preLoadBid();
        if (bidResult != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int reqOutTime = getReqOutTime();
                // With the default preLoadBid returning null, the delay is 0 and
                // BidTimeDownRunnable reports a zero bid at once.
                int time = bidResult != null ? reqOutTime : 0;
                mHandler.postDelayed(BidTimeDownRunnable, time);
            } else {
                startLoadInter();
            }
        }
        return bidResult;
    }

    public void notifyBidPrice(double price) {
        // Prices that arrive after the bid timer or request timer fired are ignored, because the
        // core already received a zero bid.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        setBidAdPrice(price);
        if (price > 0) {
            notifyBidPriceRequestSuccess();
            // Below-floor example: floor 1.0 and price 0.8 report a loss at a price between 1.0
            // and 1.01, and the adapter's own price becomes 0.
            if (price < floorPrice) {
                price = floorPrice + Math.random() / 100;
                HashMap<String, Object> extras = new HashMap<>();
                receiveBidResult(false, price, "wtf", extras);
                setBidAdPrice(0);
            }
        } else {
            notifyReportBidPriceRequestFail("price 0");
            setBidAdPrice(0);
        }
        // Every path that gets past the first check ends by handing the adapter back to the core.
        if (coreListener != null) {
            coreListener.onBidPrice(this);
        }
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    @Override
    public void notifyCloseAd() {
        // Makes closing happen once per show, whether it comes from the overlay touch or from the
        // SDK.
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        //上报展示时长
        long currentSeconds = System.currentTimeMillis() / 1000;
        // Duration example: shown at second 1000 and closed at 1045 reports 45, while 5000 seconds
        // on screen is capped at 3600. A zero start time or a negative gap reports nothing.
        int secondResult = (int) (currentSeconds - intersShowTime);
        if (intersShowTime != 0 && secondResult >= 0) {
            intersShowTime = 0;
            int time = secondResult >= 3600 ? 3600 : secondResult;
            reportIntersClose(time);
        }
        if (isIntToVideo()) {
            reportVideoCompletedAd();
        } else {
            adsOnInsertCloseNewEvent();
        }
        // Returns the adapter to STATE_START after the close.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        // Example: a failure 200 ms after the request is delivered 500 ms later, not after the
        // remaining 300. Later failures are posted with no delay.
        long delayTime = 0;
        long time = System.currentTimeMillis() - mFirstRequestTime;
        if (time < 500) {
            delayTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, delayTime);
    }

    public void notifyRequestAdSuccess(double price) {
        notifyBidPrice(price);
    }

    @Override
    public void notifyRequestAdSuccess() {
        long delayTime = 0;
        long time = System.currentTimeMillis() - mFirstRequestTime;
        if (time < 500) {
            delayTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delayTime);
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    /**
     * Without a success since the last show, this call does nothing.
     */
    public void notifyShowAd(String msg, int sysCode) {
        if (!canReportShow) {
            return;
        }
        canReportShow = false;
        intersShowTime = System.currentTimeMillis() / 1000;
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
        reportShowAd(msg, sysCode);
    }

    @Override
    public void notifyShowAdError(int code, String errorMag) {
        reportShowAdError(code, errorMag);
    }

    public void notifyWFRequestAdSuccessWithTimeOut() {
        // Within getReqOutTime of the request, the normal delayed-success path is taken. After it,
        // success is forced through with isTimeOutSuccess set, whatever mState is.
        if (System.currentTimeMillis() - mFirstRequestTime < getReqOutTime()) {
            notifyRequestAdSuccess();
            return;
        }
        // Runs at once when already on the main thread, otherwise it is posted there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            delaySuccessWithStateFail();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    delaySuccessWithStateFail();
                }
            });
        }
    }

    @Override
    public void reLoad(long delay) {
        if (mHandler != null) {
            reloading = true;
            // Removing the pending reload first leaves only the newest delay armed.
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, delay);
        }
    }

    public void reSetConfig(AdzConfig adzConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    @Override
    public void receiveBidResult(boolean win, double price, String source,
                                 Map<String, Object> ecpmInfo) {
        // Set before delegating, so checkReceiveBidResult drops any later result.
        isReceiveBidResult = true;
        super.receiveBidResult(win, price, source, ecpmInfo);
    }

    public void startLoadInter() {
        // Each early exit leaves mState at STATE_FAIL or STATE_START, and then STATE_FAIL once the
        // 300 ms delayed failure runs, so TimeDownRunnable is never armed.
        mState = STATE_START;
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        if (!isBidding()) {
            // Only non-bidding requests are limited by canReqInterAd.
            if (!canReqInterAd()) {
                notifyOnReceiveAdFailed("canReqInterAd false");
                return;
            }
        }
        if (!canShowFourLimit()) {
            // The show limit blocks only WTF requests. Other bid types go on to request.
            if (getBiddingType() == AdsBidType.WTF) {
                notifyOnReceiveAdFailed("show four limit");
                return;
            }
        }
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is armed before the request starts, so a request that never answers still
        // ends in TimeDownRunnable.
        mHandler.postDelayed(this.TimeDownRunnable, getReqOutTime());
        AsyncTaskManager.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                if (startRequestAd()) {
                    // C2S without a preloaded bid reports a bid-price request. Other types report
                    // a request only when isCacheRequest is true.
                    if ((getBiddingType() == AdsBidType.C2S) && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else {
                        if (isCacheRequest()) {
                            reportRequestAd();
                        }
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        // The WTF count is set to 0 here and to 1 in notifyAdSuccess once the ad
                        // loads.
                        setNumCount(0);
                    }
                } else {
                    // A request that could not start must still answer: a C2S one its bid, any
                    // other its failure, or the core would wait for it.
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null) {
                            coreListener.onBidPrice(AbstractInterAdapter.this);
                        }
                    } else {
                        notifyOnReceiveAdFailed("startRequestAd false");
                    }

                    // The request already failed, so the timeout must not fire a second failure.
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        reloading = false;
        // Passing null removes every pending runnable and message, including the timeouts, the
        // delayed success or failure and the reload.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void stopReload() {
        mHandler.removeCallbacks(reloadRunnable);
        reloading = false;
    }

    /**
     * Ends the wait for a preloaded C2S bid by reporting a zero price to the core.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        public void run() {
            isBidTimeOut = true;
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(AbstractInterAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };
    private Runnable TimeDownRunnable = new Runnable() {
        public void run() {
            // Started by startLoadInter after getReqOutTime ms.
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            // Bidding without a preload sets isTimeOut and sends a zero bid, so a later
            // notifyBidPrice is ignored.
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(AbstractInterAdapter.this);
                }
            }
            // If success or failure already moved the state, the timer stops here.
            if (mState != STATE_REQUEST) {
                return;
            }
            setLoadFail("time out");
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                // C2S without a preload hands the timeout to requestC2STimeOut. Other types report
                // a timeout failure to the core.
                requestC2STimeOut();
            } else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(AbstractInterAdapter.this, "time out");
                }
                if (getBiddingType() == AdsBidType.S2S) {
                    // For S2S, finish also clears the cache and drops coreListener.
                    finish();
                }
            }
        }
    };

    private void delayFail(String msg) {
        // Only a request still pending can fail, so failures after a success or a timeout are
        // ignored.
        if (mState != STATE_REQUEST) {
            return;
        }
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        // C2S without a preload reports a failed load as a zero bid instead of a receive failure.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(AbstractInterAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(msg);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(AbstractInterAdapter.this, msg);
            }
        }
        if (!isBidding()) {
            recordAdReqInterReceiveMessage(false);
        }
    }

    private void delaySuccess() {
        // Passes while the request is pending, and for bidding adapters in any state.
        if (mState != STATE_REQUEST && !isBidding()) {
            return;
        }
        notifyAdSuccess();
    }

    private void delaySuccessWithStateFail() {
        // Marks a success that arrived after the request timeout.
        isTimeOutSuccess = true;
        notifyAdSuccess();
    }

    private void notifyAdSuccess() {
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
        reportRequestAdScucess();
        // Allows exactly one following notifyShowAd to report.
        canReportShow = true;
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }
    }

    private void notifyOnReceiveAdFailed(final String errorMsg) {
        // Failures from startLoadInter reach the core 300 ms later, and mState becomes STATE_FAIL
        // only then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(AbstractInterAdapter.this, errorMsg);
                }
            }
        }, 300);
    }

    private void setLoadFail(String fromTag) {
        mState = STATE_FAIL;
    }

    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloading = false;
                    // Skips the reload when an ad is already loaded successfully.
                    if (!getStateSuccess()) {
                        setNewConfig();
                        startLoadInter();
                    }
                }
            });
        }
    };

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * The default has no preloaded bid, so handleBidder sends no bid-price request and starts a
     * zero-delay bid timeout.
     */
    public BidResult preLoadBid() {
        return null;
    }

    @Override
    public void requestTimeOut() {
    }
}
