/*
 * Loads and shows a rewarded video through the com.five_corp FiveAdVideoReward SDK. startRequestAd
 * parses the app id and placement id from the config and initialises the SDK through
 * LineSdkManager. On success, loadVideo creates the ad and waits for its load callback, which
 * reports to the base class through notifyRequestAdSuccess or notifyRequestAdFail. The event
 * listener is attached only after a successful load and forwards click, impression, reward, error
 * and close events as video notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;

import config.AdPlatConfig;
import config.AdzConfigList;
import core.AdStrategyFactory;
import logging.DebugLogger;

import java.util.Objects;

public class LineVideoAdapter extends BaseAdapter {
    // 广告平台Id
    public static final int ADPLAT_ID = 141;
    private static final String TAG = "------Line Video ";

    // 标识请求广告是否成功
    private boolean mSuccessLoaded;
    /**
     * Placement id, the second comma-separated value of adIdVals. It is kept in a field because
     * loadVideo runs later, from the init callback.
     */
    private String mPid;
    /**
     * Current ad object; each loadVideo replaces it, and onFinishClearCache clears it.
     */
    public FiveAdVideoReward mFiveAdVideoReward;

    public LineVideoAdapter(Context context, AdzConfigList adzConfig, AdPlatConfig adPlatConfig, AdStrategyFactory adStrategyFactory) {
        super(context, adzConfig, adPlatConfig, adStrategyFactory);
    }

    @Override
    public boolean isLoaded() {
        // Needs both a live ad object and the success flag, since onFinishClearCache resets both.
        return Objects.nonNull(mFiveAdVideoReward) && mSuccessLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        mSuccessLoaded = false;
        // The old ad is detached from the event listener; an ad loaded after this point gets it.
        if (mFiveAdVideoReward != null) mFiveAdVideoReward.setEventListener(null);
        mFiveAdVideoReward = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        this.finish();
    }

    @Override
    public boolean startRequestAd() {

        // Without a live activity, the request fails before the SDK is touched.
        if (Objects.nonNull(ctx) && !((Activity) ctx).isFinishing()) {
            log(" 广告开始");

            // adIdVals must hold at least two comma-separated values, app id then placement id.
            // "a,b" gives appid a and pid b. "a" and "a," both fail the length check, since split
            // drops a trailing empty value; ",b" fails the empty check below.
            String[] ids = adPlatConfig.adIdVals.split(",");
            if (ids.length < 2) {
                log("参数配置错误");
                return false;
            }

            String appid = ids[0];
            mPid = ids[1];

            log("appid : " + appid);
            log(" pid : " + mPid);
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid)) {
                log("参数配置错误");
                return false;
            }

            // Cleared before init, so an earlier load does not count as loaded while the new one
            // is pending.
            mSuccessLoaded = false;

            // True is returned as soon as init starts, and loading happens only in onInitSucceed;
            // an init failure sends no notification from this class.
            LineSdkManager.getInstance().initSDK(ctx, appid, new BaseInitManager.SdkInitListener() {
                @Override
                public void onInitSucceed(Object initParam) {
                    loadVideo();
                }

                @Override
                public void onInitFail(Object initParam) {

                }
            });

            return true;
        }
        return false;
    }

    /**
     * Creates a fresh ad for mPid and loads it asynchronously. Both callbacks ignore results that
     * arrive after a timeout or once the activity is gone.
     */
    private void loadVideo() {
        log("loadVideo");
        mFiveAdVideoReward = new FiveAdVideoReward((Activity) ctx, mPid);
        mFiveAdVideoReward.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fai) {
                if (isTimeOut || !Objects.nonNull(ctx) || ((Activity) ctx).isFinishing()) return;
                mSuccessLoaded = true;
                log("onFiveAdLoad");
                // Show events are wired only to an ad that has finished loading.
                mFiveAdVideoReward.setEventListener(fiveAdInterstitialEventListener);
                notifyRequestAdSuccess();
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fai, @NonNull FiveAdErrorCode fiveAdErrorCode) {
                if (isTimeOut || !Objects.nonNull(ctx) || ((Activity) ctx).isFinishing()) return;
                mSuccessLoaded = false;
                log("onFiveAdLoadError: " + fiveAdErrorCode);
                notifyRequestAdFail(fiveAdErrorCode.toString());
            }
        });

        mFiveAdVideoReward.loadAdAsync();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (Objects.isNull(ctx) || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again on the UI thread, because the ad may be cleared
                // between the call and the posted run.
                if (isLoaded()) mFiveAdVideoReward.showAd();
            }
        });

    }

    /**
     * onImpression marks the video as started. onReward reports completion, then the reward.
     * onViewError reports a show error, then a close. Play, pause, open and view-through are only
     * logged or passed to the interface defaults.
     */
    private FiveAdVideoRewardEventListener fiveAdInterstitialEventListener = new FiveAdVideoRewardEventListener() {

        @Override
        public void onClick(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onClick(fiveAdVideoReward);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdVideoReward fiveAdVideo) {
            FiveAdVideoRewardEventListener.super.onFullScreenClose(fiveAdVideo);
            log("onFullScreenClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onFullScreenOpen(@NonNull FiveAdVideoReward fiveAdVideo) {
            FiveAdVideoRewardEventListener.super.onFullScreenOpen(fiveAdVideo);
        }

        @Override
        public void onImpression(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onImpression(fiveAdVideoReward);
            log("onImpression");
            notifyVideoStarted();
        }

        @Override
        public void onPause(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onPause(fiveAdVideoReward);
            log("onPause");
        }

        @Override
        public void onPlay(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onPlay(fiveAdVideoReward);
            log("onPlay");
        }

        @Override
        public void onReward(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            // This is the only place that reports completion; onViewThrough reports nothing.
            log("onReward");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onViewError(@NonNull FiveAdVideoReward fiveAdVideoReward, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError");
            notifyShowAdError(fiveAdErrorCode.value, "展示错误");
            notifyCloseVideoAd();
        }

        @Override
        public void onViewThrough(FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onViewThrough(fiveAdVideoReward);
        }
    };

    /**
     * 打印日志
     */
    private void log(String msg) {
        // Prefixes each message with the platform id and TAG.
        DebugLogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
