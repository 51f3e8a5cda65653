/*
 * Shows a Vungle native ad rendered as a banner. startRequestAd checks the Activity and reads an
 * app id and a placement id. It then either starts SDK initialisation and returns false, or loads
 * a NativeAd with mNativeAdListener. A load counts only if the ad has a title. startShowAd then
 * builds a NativeRender around a FrameLayout and MediaView on the UI thread, registers the layout
 * for clicks and adds the rendered view to the container. Impressions, clicks and failures go to
 * the inherited notify calls, and onFinishClearCache removes the rendered view and releases the
 * ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import render.NativeRender;
import app.util.CommonUtil;
import logging.DebugLogger;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import core.AdStatistics;

import java.util.ArrayList;
import java.util.List;

public class VungleNativeBannerAdapter extends BannerAdPlatformAdapter {

	public static final int ADPLAT_ID = 196;
	/**
	 * Set from the second configured id on each request and read by loadAd.
	 */
	private String placementId;

	private NativeAd mNativeAd;
	/**
	 * Layout handed to the renderer; its parent is the view added to rootView, which
	 * onFinishClearCache removes.
	 */
	private FrameLayout mBannerLayout;
	private static final String TAG = "------Vungle Native Banner ";

	public VungleNativeBannerAdapter(ViewGroup adsContainerView, Context context,
									 AdPlatConfig2 adzConfig, AdPlatConfig platConfig, AdStatistics statistics) {
		super(adsContainerView, context, adzConfig, platConfig, statistics);
	}

	public NativeAdListener mNativeAdListener = new NativeAdListener() {

		@Override
		public void onAdClicked(@NonNull BaseAd baseAd) {
			log("onAdClicked ");
			notifyClickAd();
		}

		@Override
		public void onAdEnd(@NonNull BaseAd baseAd) {
			log("onAdEnd ");
		}

		@Override
		public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
			log("onAdFailedToLoad "+vungleError.getErrorMessage());
			notifyRequestAdFail(vungleError.getErrorMessage());
		}

		@Override
		public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
			// Play failures are forwarded with the SDK's own error code and message.
			notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());

		}

		@Override
		public void onAdImpression(@NonNull BaseAd baseAd) {
			log("onAdImpression ");
			// Display is reported on the SDK impression, not when the view is added.
			notifyShowAd();
		}


		@Override
		public void onAdLeftApplication(@NonNull BaseAd baseAd) {
		}

		@Override
		public void onAdLoaded(@NonNull BaseAd baseAd) {
			log("onAdLoaded ");
			setCreativeId(baseAd!=null?baseAd.getCreativeId():"");
			// A load callback without a title has nothing to render and fails the request.
			if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
				notifyRequestAdSuccess();
			} else {
				notifyRequestAdFail("no title");
			}
		}

		@Override
		public void onAdStart(@NonNull BaseAd baseAd) {

		}
	};


	private void loadAd() {
		mNativeAd = new NativeAd(ctx, placementId);
		mNativeAd.setAdListener(mNativeAdListener);
		// Loads with a null argument, and the outcome arrives through mNativeAdListener.
		mNativeAd.load(null);
	}

	/**
	 * 展示广告
	 */
	private void renderBannerView() {
		MediaView mediaView = new MediaView(ctx);
		mBannerLayout = new FrameLayout(ctx);
		NativeRender.Builder builder = new NativeRender.Builder();
		// Title, body and call-to-action text come from the loaded ad, and the media area is 100
		// by 56 dp converted to pixels.
		NativeRender darkFlowRender = builder.setRenderType(1)
				.setNativeAdLayout(mBannerLayout)
				.setMediaView(mediaView)
				.setTitle(mNativeAd.getAdTitle())
				.setDesc(mNativeAd.getAdBodyText())
				.setCtaText(mNativeAd.getAdCallToActionText())
				.setMediaLayoutType(1)
				.setMediaH(CommonUtil.dpToPx(ctx,56.0F))
				.setMediaW(CommonUtil.dpToPx(ctx,100.0F)).build(ctx);

		darkFlowRender.render(new NativeRender.RenderCallback() {
			@Override
			public void onRenderSuccess(NativeRender nativeRender) {
				// The whole layout is the only click view, and the rendered view is added to the
				// container only after rendering succeeds.
				log("onRenderSuccess ");
				List<View> clickViews = new ArrayList<>();
				clickViews.add(mBannerLayout);
				mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickViews);
				addAdView(nativeRender);
			}

			@Override
			public void onRenderFail(String msg) {
				log("onRenderFail ");
				// A render failure is reported as a request failure even though the load itself
				// succeeded.
				notifyRequestAdFail(msg);
			}
		});
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		if (mNativeAdListener != null) {
			mNativeAdListener = null;
		}
		// The banner layout sits inside the NativeRender that was added to rootView.
		if (rootView != null && mBannerLayout != null) {
			rootView.removeView((View) mBannerLayout.getParent());
		}
		// The ad's views are unregistered before the reference is dropped.
		if (mNativeAd != null) {
			mNativeAd.unregisterView();
			mNativeAd = null;
		}
	}

	private void log(String content) {
		DebugLogger.LogDByDebug(adPlatConfig.platId + TAG + content);
	}

	@Override
	public boolean startRequestAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		String[] ids = adPlatConfig.adIdVals.split(",");
		// Expects "appId,placementId", and fewer than two values fail the request.
		if (ids.length < 2) {
			return false;
		}
		String appId = ids[0];
		placementId = ids[1];
		log("广告开始 appId：" + appId + " placementId:" + placementId);

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
			log("ID 填写异常");
			return false;
		}

		// If the SDK is not initialised, initialisation is started with the app id and this
		// request fails, so a later request can load once init has finished.
		if (!VungleInitManager.getInstance().isInit()) {
			VungleInitManager.getInstance().initSDK(ctx, ids[0], null);
			log(" vungle not init");
			return false;
		}

		// Loading starts on the calling thread, unlike the show path, which runs on the UI thread.
		loadAd();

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
				// Applies the same title check as onAdLoaded, and without a title nothing is
				// rendered.
				if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
					renderBannerView();
				}
			}
		});

	}

}
