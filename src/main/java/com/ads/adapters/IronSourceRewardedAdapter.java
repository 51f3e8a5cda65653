/*
 * Runs an IronSource demand-only rewarded video. startRequestAd reads adIdVals as
 * "appKey,instanceId", starts the SDK through IronSourceSdkManager and, once init succeeds, loads
 * the video for that instance with the shared listener. The listener turns SDK events into the
 * base adapter's notifications for load result, start, click, reward and close. Showing and
 * isLoaded both check availability by the instance ID that startRequestAd stores, so a request
 * must come first. onResume and onPause pass the context, cast to Activity, on to the SDK.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import config.AdPlatConfig;
import config.AdzConfigList;
import core.AdStrategyFactory;
import logging.DebugLogger;

public class IronSourceRewardedAdapter extends BaseAdapter {
    //广告平台ID
    public static final int ADPLAT_ID = 647;
    /**
     * Second entry of adIdVals, set in startRequestAd and read by the load call, startShowAd and
     * isLoaded; it is null until a request has parsed it.
     */
    private String mInstanceID;

    private void log(String msg) {
        DebugLogger.LogDByDebug(adPlatConfig.platId + "------Ironsource Video " + msg);
    }

    /**
     * One callback object shared by every load; each SDK event becomes one or two base-class
     * notifications.
     */
    public IronSourceSdkManager.RewardedVideoListener listener = new IronSourceSdkManager.RewardedVideoListener() {
        @Override
        public void onAdFailedToLoad(int errorCode, String message) {

        }

        @Override
        public void onAdFailedToShow(int errorCode, String message) {

        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            log("onRewardedVideoAdOpened:" + instanceId);
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            log("onRewardedVideoAdShowFailed：:" + instanceId + " error:" + ironSourceError.getErrorMessage());
            // A show failure also sends a close so the caller'instanceId video flow ends.
            notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            log("onRewardedVideoAdClosed:" + instanceId);
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            log("onRewardedVideoAdLoadSuccess:" + instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            log("onRewardedVideoAdLoadFailed:" + instanceId + " error:" + ironSourceError.getErrorMessage());
            notifyRequestAdFail(ironSourceError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            log("onRewardedVideoAdRewarded:" + instanceId);
            // Completion is sent before the reward notification, and the reward is passed as an
            // empty label.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            log("onRewardedVideoAdClicked:" + instanceId);
            notifyClickAd();
        }

    };

    public IronSourceRewardedAdapter(Context context, AdzConfigList adzConfig, AdPlatConfig adPlatConfig, AdStrategyFactory strategyFactory) {
        super(context, adzConfig, adPlatConfig, strategyFactory);
    }

    @Override
    public void onResume() {
        IronSource.onResume((Activity) ctx);
    }

    @Override
    public void onPause() {
        IronSource.onPause((Activity) ctx);
    }

    @Override
    public boolean startRequestAd() {
        // Example: "abc,inst1" gives appKey "abc" and instance "inst1". A value without a comma
        // splits to one element and the request is refused.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        final String appKey = adIds[0];
        mInstanceID = adIds[1];
        log("广告开始 pid : " + mInstanceID);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The request is refused whenever the shared manager reports mediation mode, so this
        // demand-only load runs only outside it.
        if (IronSourceSdkManager.getInstance().isMediationMode()) {
            return false;
        }
        // Loading waits for init, so the true returned below only means the request was started.
        // The result arrives later through listener.
        IronSourceSdkManager.getInstance().initSDK(ctx, appKey, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object object) {

                // mInstanceID is read when init succeeds, so the load uses whatever value the
                // field holds at that moment.
                IronSourceSdkManager.getInstance().loadRewardedVideo(mInstanceID, listener);
            }

            @Override
            public void onInitFail(Object errorMsg) {

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // The cast requires ctx to be an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again on the UI thread just before showing. If the video
                // is not available, nothing is shown and no callback is sent from here. Exceptions
                // thrown by show are only logged.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID)) {
                    try {
                        IronSource.showISDemandOnlyRewardedVideo(mInstanceID);
                    } catch (Exception e) {
                        log("show error:" + e.toString());
                    }
                }

            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Before any request, mInstanceID is null and is passed to the SDK as null.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

}
