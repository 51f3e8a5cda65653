/*
 * Loads and shows an InMobi interstitial as a video ad, either at a fixed price or, when
 * isBidding() holds, with a bid price. startRequestAd reads an account id and a numeric placement
 * id and initialises the SDK through InMobiSdkManager. Once that succeeds, it creates and loads
 * the interstitial on the UI thread with adListener. adListener turns SDK events into the
 * inherited notify calls and drops load results after a timeout or once the Activity is finishing.
 * isShow blocks a second show while one is on screen, and onFinishClearCache drops the listener
 * and the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import logging.DebugLogger;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import config.AdzConfigList;
import config.AdPlatConfig;
import core.AdStrategyFactory;

import java.util.Map;

public class InMobiVideoAdapter extends BaseAdapter {

	public static final int ADPLAT_ID = 106;
	public static final int ADPLAT_C2S_ID = 850;

	private Long mPid;
	private InMobiInterstitial mVideoAd = null;
	/**
	 * Set true on display, and false on dismissal, on leaving the app or when a new request
	 * starts.
	 */
	private boolean isShow = false;

	public InMobiVideoAdapter(Context context, AdzConfigList adzConfigList, AdPlatConfig platConf,
                              AdStrategyFactory adsFakory) {
		super(context, adzConfigList, platConf, adsFakory);
	}

	@Override
	public boolean isLoaded() {
		return mVideoAd != null && mVideoAd.isReady();
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if (adListener != null) {
			adListener = null;
		}

		// With the ad dropped, isLoaded returns false, so a later startShowAd shows nothing.
		if (mVideoAd != null) {
			mVideoAd = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// The isTimeOut checks in adListener make load results that arrive after a timeout return
		// early.
		finish();
	}

	@Override
	public boolean startRequestAd() {
		isShow = false;
		log("广告开始");
		String[]	pids = adPlatConfig.adIdVals.split(",");
		// At least two comma-separated values are needed, and the second must parse as a long or
		// Long.parseLong throws, e.g. "acc,1234" gives accountID "acc" and mPid 1234.
		if (pids.length < 2) {
			return false;
		}

		String accountID = pids[0];
		mPid = Long.parseLong(pids[1]);
		log("pid : " + mPid);
        // Returns true as soon as initialisation is started, and the load outcome arrives later
        // through adListener. onInitFail is empty, so a failed init reports nothing.
        InMobiSdkManager.getInstance().initSDK(ctx, accountID, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object data) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVideoAd = new InMobiInterstitial(ctx, mPid, adListener);
                        mVideoAd.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object msg) {
            }
        });

		return true;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		// Stops a second show while the current ad is still on screen.
		if (isShow) {
			return;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Readiness is checked again on the UI thread, at the moment of showing.
				if (isLoaded()) {
					mVideoAd.show();
				}

			}
		});

	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	private void log(String content) {
		String tempId = adPlatConfig.platId + "------Inmobi Video ";
		// Bidding requests get a separate log prefix, so the two modes can be told apart in the
		// debug log.
		if (isBidding()) {
			tempId = adPlatConfig.platId + "------Inmobi C2S Video ";
		}
		DebugLogger.LogDByDebug(tempId + content);
	}

	private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {

		@Override
		public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
			notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
		}

		@Override
		public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onAdLoadSucceeded");
			if (adMetaInfo != null) {
				String creativeId = adMetaInfo.getCreativeID();
				log("creativeId:" + creativeId);
				setCreativeId(creativeId);
			}

			// In bidding mode a success must carry a positive bid, which is divided by 1000, e.g.
			// a bid of 4.0 is reported as 0.004. A missing or zero bid fails the request instead.
			if(isBidding()) {
				if(adMetaInfo != null && adMetaInfo.getBid() > 0.0d) {
					double ecpm = adMetaInfo.getBid() / 1000;
					log("ecpm:" + ecpm);
					notifyRequestAdSuccess(ecpm);
				}else {
					notifyRequestAdFail("bidding price null");
				}
			}else {
				notifyRequestAdSuccess();
			}

		}

		@Override
		public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
			log("onAdLoadFailed");
		}

		@Override
		public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
			// Fetch results are only logged, and an empty string stands in when there is no meta
			// info.
			Object ecpm = adMetaInfo != null ? (Object) (adMetaInfo.getBid() / 1000.0) : "";
			log(" onAdFetchSuccessful " + ecpm);

		}

		@Override
		public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
			log("onAdWillDisplay");
		}

		@Override
		public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
			log(" onAdDisplayFailed ");
			// Display failures are reported with code 0 and an empty message.
			notifyShowAdError(0, "");
		}

		@Override
		public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
			isShow = true;
			log("onAdDisplayed");
			notifyVideoStarted();
		}

		@Override
		public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
			isShow = false;
			log("onAdDismissed");
			notifyCloseVideoAd();
		}

		@Override
		public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			log("onAdClickeds");
			notifyClickAd();
		}

		@Override
		public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
			isShow = false;
			log("onUserLeftApplication");
		}

		@Override
		public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			log("onRewardsUnlocked");
			// An unlocked reward reports completion first and then the reward, with an empty
			// reward string.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

	};
}
