/*
 * Adapts a banner ad served through AdvBanner to the BannerAdPlatformAdapter lifecycle.
 * startRequestAd reads an app id and a placement id from adPlatConfig.adIdVals and checks the
 * Activity and, for one api id, SDK readiness. It then builds and loads an AdvBanner on the UI
 * thread. The mAdvDelegate callbacks report results through the inherited notify methods, and
 * isBack lets only the first success or failure of a request through. A successful load keeps the
 * returned view in loadView, which startShowAd later adds to the container; onFinishClearCache
 * destroys the banner and drops that view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import logging.DebugLogger;
import apicallback.AdvListener;
import apiview.AdvBanner;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import core.AdStatistics;

public class ApiBannerAdapter extends BannerAdPlatformAdapter {

    public static final int ADPLAT_ID = 0;

    private AdvBanner banner;
    private String TAG = "AdvApi Banner ";
    private View loadView;
    /**
     * Reset to false when a request starts and set by the first load callback, so any later
     * success or failure for the same request is ignored.
     */
    private boolean isBack;

    public ApiBannerAdapter(ViewGroup adsContainerView, Context context, AdPlatConfig2 adzConfig,
                            AdPlatConfig platConfig, AdStatistics statistics) {
        super(adsContainerView, context, adzConfig, platConfig, statistics);
    }

    public AdvListener mAdvDelegate = new AdvListener() {
        @Override
        public void onSpreadPrepareClosed() {
            log(" SpreadPrepareClosed");
        }

        @Override
        public void onRecieveFailed(View paramView, String paramString) {
            log(" 请求失败 " + paramString);
            if (isBack) {
                return;
            }
            isBack = true;
            // Failure is reported one second later through a Handler on the callback thread's
            // Looper, while success below is reported at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(paramString);
                }
            }, 1000);
        }

        @Override
        public void onRecieveSuccess(View view, String creativeId, boolean canOnlineInstall) {
            log(" 请求成功  paramView : " + view);
            if (isBack) {
                return;
            }
            setCanOnlineInstall(canOnlineInstall);
            setCreativeId(creativeId);
            isBack = true;
            // startShowAd attaches this view; while it is null the show step does nothing.
            loadView = view;
            notifyRequestAdSuccess();
        }

        @Override
        public void onDisplayed(View paramView) {
        }

        @Override
        public void onClicked(View paramView) {
            log(" 点击  ");
            notifyClickAd();
        }

        @Override
        public void onCompleted(View paramView) {
            log(" onCompleted");
        }

        @Override
        public void onClosedAd(View paramView) {
            log(" 关闭  ");
            notifyCloseAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache banner ： " + banner);
        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
        if (loadView != null) {
            loadView = null;
        }
    }

    private void loadAd(int apiId, String appid, String pid) {
        banner = new AdvBanner(ctx, apiId, appid, pid, mAdvDelegate);
        banner.setRotate(false);
        boolean isClose = false;
        // Only a closeBtn value of exactly 1 shows the close button; any other value hides it.
        if (((AdPlatConfig2) adzConfig).closeBtn == 1) {
            isClose = true;
        }
        DebugLogger.LogDByDebug("isClose : " + isClose);
        banner.showClose(isClose);
        banner.load();
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "---Api Banner---";
        log("广告开始");
        String[] pids;
        String adId = adPlatConfig.adIdVals;
        int platId = adPlatConfig.platId;
        // Ids above 10000 are cut down by integer division before the fixed-id checks below, e.g.
        // 52100 becomes 521 and 52812 becomes 528.
        if (platId > 10000) {
            platId = platId / 100;
        }
        pids = adId.split(",");
        // For 521 the configured ids are ignored. For 528 and 532 the first configured value
        // becomes the pid and the appid is "1", e.g. "abc,def" gives appid "1" and pid "abc".
        if (521 == platId) {
            pids = new String[]{"1", "1"};
        }
        if (528 == platId || 532 == platId) {
            pids = new String[]{"1", pids[0]};
        }
        if (pids.length < 1) {
            return false;
        }
        String appid = pids[0];
        String pid = "";
        if (pids.length >= 2) {
            pid = pids[1];
        }
        log("appid : " + appid);
        log("pid : " + pid);
        // Both ids must be non-empty, so a single configured value fails unless one of the
        // fixed-id branches above supplied a second.
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Takes the second element of the pair returned for platId; it selects the AdvBanner
        // backend and the SDK checks below.
        final int apiId = Md5Util.getApiIds(platId)[1];
        log("apiId : " + apiId);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Cleared before loading so that this request's callbacks are accepted.
        isBack = false;
        // For api id 21 the request is refused when the manager disallows ads. If the SDK is not
        // yet initialised, initialisation is started and false is returned, so a later request has
        // to retry.
        if (apiId == 21) {
            if (!ApiSdkManager.getInstance().canRequestAds()) {
                return false;
            }
            if (!ApiSdkManager.getInstance().isInit()) {
                ApiSdkManager.getInstance().initSDK(ctx, null, null);
                return false;
            }
        }

        final String id = appid;
        final String pId = pid;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("loadAd");
                loadAd(apiId, id, pId);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is added or reported when no ad has loaded or the cache was cleared.
                if (loadView != null) {
                    addAdView(loadView);
                    notifyShowAd();
                }
            }
        });
    }

    private void log(String s) {
        DebugLogger.LogDByDebug(TAG + s);
    }

}
