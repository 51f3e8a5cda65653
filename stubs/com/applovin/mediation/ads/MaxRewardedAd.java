/*
 * Stand-in for AppLovin MAX's rewarded ad (the AppLovin SDK is not served): one per unit; once the
 * SDK has started a load fills from the network "AppLovin" at a revenue of 0.004 per show, with a
 * creative id; a show pays the revenue, plays for five seconds, rewards and hides.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> units = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    /**
     * Public here so the parameters set can be read back; AppLovin's class exposes no such map.
     */
    public final Map<String, String> extraParameters = new HashMap<>();
    private MaxRewardedAdListener listener;
    private MaxAdReviewListener reviewListener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    private int loads;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (units) {
            MaxRewardedAd ad = units.get(adUnitId);
            if (ad == null) {
                ad = new MaxRewardedAd(adUnitId);
                units.put(adUnitId, ad);
            }
            return ad;
        }
    }

    public void setListener(MaxRewardedAdListener rewardedAdListener) {
        listener = rewardedAdListener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        reviewListener = adReviewListener;
    }

    public void setRevenueListener(MaxAdRevenueListener adRevenueListener) {
        revenueListener = adRevenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (!AppLovinSdk.initialized) {
                listener.onAdLoadFailed(adUnitId, error(-5001, "sdk not initialized"));
                return;
            }
            // Creative ids come from the unit and a running load count, so the second load of unit
            // U gives max-U-2, where AppLovin reports the served creative's own id.
            MaxAd ad = ad("max-" + adUnitId + "-" + (++loads));
            loaded = ad;
            if (reviewListener != null) {
                reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
            }
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd(Activity activity) {
        MaxAd ad = loaded;
        loaded = null;
        if (ad == null) {
            listener.onAdDisplayFailed(null, error(-23, "not ready"));
            return;
        }
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        main.postDelayed(() -> {
            // This reward carries no label or amount, unlike AppLovin's MaxReward, which has
            // getLabel and getAmount.
            listener.onUserRewarded(ad, new MaxReward() {
            });
            listener.onAdHidden(ad);
        }, 5000);
    }

    private MaxAd ad(String creativeId) {
        return new MaxAd() {
            public String getNetworkName() {
                return "AppLovin";
            }

            public String getNetworkPlacement() {
                return adUnitId;
            }

            public double getRevenue() {
                return 0.004;
            }

            public String getRevenuePrecision() {
                return "exact";
            }

            public String getCreativeId() {
                return creativeId;
            }
        };
    }

    private static MaxError error(int code, String message) {
        return new MaxError() {
            public int getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        };
    }
}
