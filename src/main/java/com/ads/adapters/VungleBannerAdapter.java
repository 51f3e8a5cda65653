/*
 * Loads and shows a Vungle banner for one platform config. startRequestAd parses an app id and
 * placement id pair, starts SDK initialization on first use, and begins a banner load whose
 * outcome reaches the base class through bannerAdListener. startShowAd then adds the loaded view
 * on the UI thread, and onFinishClearCache detaches and finishes it. All three paths share the
 * adViewAd field.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import logging.DebugLogger;
import core.AdStatistics;

/**
 * Vungle 横幅广告
 */
public class VungleBannerAdapter extends BannerAdPlatformAdapter {

    public static final int ADPLAT_ID = 111;

    private String placementId = null;
    private VungleBannerView adViewAd;

    public VungleBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig2 adPlatConfig, AdPlatConfig config, AdStatistics adStatistics) {
        super(viewGroup, context, adPlatConfig, config, adStatistics);
    }

    private void log(String message) {
        String printTAG = adPlatConfig.platId + "------Vungle Banner ";
        DebugLogger.LogDByDebug(printTAG + message);
    }



    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);
        // Removes the view from its parent before finishing it, then detaches the listener and
        // drops the reference; with no view, nothing happens.
        if (adViewAd != null) {
            if (rootView != null) {
                rootView.removeView(adViewAd);
            }
            adViewAd.finishAd();
            adViewAd.setAdListener(null);
            adViewAd = null;
        }

    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity here and in startShowAd, so the adapter expects an Activity
        // context; a finishing Activity gets false and no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // For "abc,def" this gives appId "abc" and placementId "def", and extra fields are
        // ignored; "abc," splits to one element because split drops trailing empty strings, so it
        // fails the length check.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appId = adIds[0];
        placementId = adIds[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);

        // Catches an empty leading field: ",def" splits to ["", "def"], which passes the length
        // check but fails here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // The first request only starts SDK initialization and reports failure; a later call,
        // after init completes, creates the banner.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, adIds[0], null);
            log(" vungle not init");
            return false;
        }

        adViewAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);

        adViewAd.setAdListener(bannerAdListener);
        // Returning true means only that the load started; its result arrives later through
        // bannerAdListener.
        adViewAd.load(null);
        return true;
    }

    public BannerAdListener bannerAdListener = new BannerAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id is recorded before success is reported, so it is already set when
            // notifyRequestAdSuccess runs.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log("onAdStart ");
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The show is counted at impression, not when startShowAd adds the view.
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            notifyShowAdError(adError.getCode(),adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log("onAdLeftApplication ");
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null ||  ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, so a clear between posting and running
                // leaves nothing to add.
                if (adViewAd != null) {
                    addAdView(adViewAd);
                }
            }
        });

    }
}
