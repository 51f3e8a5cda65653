/*
 * Loads and shows one Unity Ads placement, reporting it through the video notifications of
 * BaseAdapter. startRequestAd reads the game id and placement id from the config, initialises the
 * SDK through UnitySdkManager, then calls UnityAds.load. The load listener sets adLoaded and
 * reports success or failure. startShowAd shows the placement on the UI thread and clears
 * adLoaded. The show listener turns start, click, completion, failure and close into
 * notifications, with canReportVideoComplete deciding whether a reward is paid.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdzConfigList;
import core.AdStrategyFactory;
import logging.DebugLogger;

public class UnityInterToVideoAdapter extends BaseAdapter {
    // 广告平台Id
    public static final int ADPLAT_ID = 244;
    public static final String TAG = "------Unity Inters To Video ";
    /**
     * Set only by the first load callback of a request. Cleared on each new load, on show, on
     * timeout and when the cache is cleared.
     */
    private boolean adLoaded = false;
    /**
     * Second value of adIdVals, used by load, show and logging; the listener parameters of the
     * same name shadow it inside the callbacks.
     */
    private String placementId = null;

    public UnityInterToVideoAdapter(Context context, AdzConfigList adzConfig,
                                    AdPlatConfig platConfig, AdStrategyFactory adStrategyFactory) {
        super(context, adzConfig, platConfig, adStrategyFactory);
    }

    @Override
    public int getShowOutTime() {
        // Until the shared preference UNITY_IS_SHOW_FLAG is true, this returns a fixed 60 000 ms
        // instead of the base value.
        if (!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false)) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                // Cleared before each show, so only this show's onUnityAdsShowStart can allow the
                // reward.
                canReportVideoComplete = false;
                UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
            }
        });
        // Cleared right after posting, so isLoaded is false even before the show runs: one load
        // allows one show.
        adLoaded = false;
    }

    @Override
    public boolean startRequestAd() {
        // "g,p" gives game id g and placement p; fewer than two values, or an empty placement,
        // fails the request.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) return false;

        String gameId = ids[0];
        placementId = ids[1];

        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId)) return false;

        // True is returned once init is requested, and loading starts only in onInitSucceed; an
        // init failure sends nothing from this class.
        UnitySdkManager.getInstance().initSDK(ctx, gameId, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object data) {
                log("广告正在请求 placementId:" + placementId);
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object data) {
            }
        });
        return true;
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        adLoaded = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        this.finish();
    }

    /**
     * 打印日志
     */
    private void log(String msg) {
        DebugLogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // Success is reported once per request; a repeat callback while adLoaded is true is
            // dropped.
            if (adLoaded) return;
            adLoaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // The SDK message is passed on as the failure reason.
            notifyRequestAdFail(message);
        }
    };

    /**
     * Volatile because startShowAd writes it inside a UI-thread runnable, and the SDK show
     * callbacks read and write it.
     */
    private volatile boolean canReportVideoComplete;
    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placementId);
            // Reward and completion are reported only for a show that started and was watched to
            // the end; the close notification is sent in every case.
            if (canReportVideoComplete && UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();

        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // A failed show cancels any reward and is reported as an error, then a close.
            canReportVideoComplete = false;
            notifyShowAdError(0, message);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            // Set only when the show really starts; together with the COMPLETED state, it gates
            // the reward in onUnityAdsShowComplete.
            canReportVideoComplete = true;
            notifyVideoStarted();
        }
    };

}
