/*
 * Loads and shows a Unity Ads video for one placement. startRequestAd reads "appId,placementId"
 * from adIdVals, initialises the SDK through UnitySdkManager and calls UnityAds.load once init
 * succeeds. The load listener sets adLoaded and reports success to the base adapter. startShowAd
 * calls UnityAds.show on the UI thread and clears adLoaded. The show listener maps start, click,
 * completion and failure to base notifications, and sends a close after either completion or
 * failure.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdzConfigList;
import core.AdStrategyFactory;
import logging.DebugLogger;

public class UnityVideoAdapter extends BaseAdapter {

    public static final int ADPLAT_ID = 642;
    private boolean adLoaded = false;
    private String placementId = null;

    private void log(String msg) {
        String logMsg = adPlatConfig.platId + "------Unity Video ";
        DebugLogger.LogDByDebug(logMsg + msg);
    }

    public UnityVideoAdapter(Context context, AdzConfigList adzConfigList, AdPlatConfig adPlatConfig, AdStrategyFactory strategyFactory) {
        super(context, adzConfigList, adPlatConfig, strategyFactory);
    }

    @Override
    public int getShowOutTime() {
        // A missing or false preference fixes the show timeout at 60000 ms. Otherwise the base
        // value is used.
        boolean flag = SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!flag) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        // A null context or a finishing activity leaves adLoaded unchanged.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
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
        // Clears the loaded flag before finishing, so isLoaded reports false after a timeout.
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Example: "A,B" uses A as the app id and B as the placement, and any further parts are
        // ignored. A value with no comma yields one part and returns false.
        String[] adIdStrs = adPlatConfig.adIdVals.split(",");
        // app id and placement id are both required
        if (adIdStrs.length < 2) {
            return false;
        }
        String appid = adIdStrs[0];
        placementId = adIdStrs[1];
        // Returns true as soon as init is requested. The load outcome arrives later through
        // mUnityLoadListener.
        UnitySdkManager.getInstance().initSDK(ctx, appid, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // Cleared before loading so the next loaded callback counts as a new load.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // Cleared right after the show is scheduled, so isLoaded is false at once and the next
        // load can report success again.
        adLoaded = false;
    }

    /**************************** Unity Ad Listener ******************************/
    /**
     * 广告加载回调
     */
    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // Repeated loaded callbacks for the same load report success only once.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // Passes the SDK's message to the base failure path.
            notifyRequestAdFail(message);
        }
    };

    /**
     * 广告展示监听器
     */
    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            notifyShowAdError(0,message);
            // A show failure reports the error and then closes, the same way a finished show
            // closes.
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placementId);
            // Completion and the reward are reported only for the COMPLETED state. Any other state
            // only closes.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };
}
