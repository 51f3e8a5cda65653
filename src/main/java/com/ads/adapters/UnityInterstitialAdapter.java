/*
 * Runs a Unity Ads interstitial. startRequestAd reads adIdVals as "appKey,placementId", starts the
 * SDK through UnitySdkManager and, on success, loads the placement. The load listener reports
 * success once per load. The adLoaded flag is the only readiness state. It is reset before each
 * load, after a show is posted, on cache clear and on timeout, and isLoaded reads it. Show
 * callbacks become show, click, error and close notifications, and both failure and completion
 * close the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdzConfig;
import core.CoreListener;
import logging.DebugLogger;

public class UnityInterstitialAdapter extends AbstractInterAdapter {

    //广告平台ID
    public static final int ADPLAT_ID = 642;
    /**
     * Set by the load callback and cleared before each load, after a show is posted, on cache
     * clear and on timeout.
     */
    private boolean adLoaded = false;
    /**
     * Second entry of adIdVals, set in startRequestAd and used by both load and show.
     */
    private String placementId = null;


    private void log(String msg) {
        DebugLogger.LogDByDebug(adPlatConfig.platId + "------Unity Interstitial " + msg);
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // The guard sends success only once per load, even if the loaded callback repeats
            // before the flag is reset.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            notifyRequestAdFail(message);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // The error code is always 0 here, since the Unity show error is only logged, not
            // mapped to a number.
            notifyShowAdError(0, message);
            // A show failure also closes the ad, so the flow ends the same way as after
            // completion.
            notifyCloseAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete  ");
            notifyCloseAd();
        }
    };


    public UnityInterstitialAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public int getShowOutTime() {
        // While "UNITY_IS_SHOW_FLAG" is absent or false, the timeout is 60,000 ms; otherwise the
        // base value is used. Nothing in this class writes that flag.
        if (!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false)) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        } else {
            return super.getShowOutTime();
        }
    }

    @Override
    public boolean startRequestAd() {
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // Two entries are required, so a value holding only an app key is refused.
        if (adIds.length < 2) {
            return false;
        }

        String appKey = adIds[0];
        placementId = adIds[1];

        UnitySdkManager.getInstance().initSDK(ctx, appKey, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object object) {
                log("广告开始请求 placementId:" + placementId);
                // The flag is cleared just before loading, so the success for this load is not
                // swallowed by the guard.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object errorMsg) {

            }
        });
        // True only means init was started; the load result arrives later through
        // mUnityLoadListener.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // The flag is cleared as soon as the show is posted, before it runs, so isLoaded returns
        // false and a new load is needed before the next show.
        adLoaded = false;
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // If the activity is gone or finishing, the flag is left as it was.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }
}
