package com.ads.adapters;

import android.text.TextUtils;

import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.Map;

import config.AdPlatConfig;

/** The MAX rewarded ad's settings from the zone, and how a show came about. */
public class VideoAdUtil {
    /** 2 for an ad that filled after its timeout, 1 for one of a reload, 0 for a first load. */
    public static int getShowType(String reqOpzRule, long reLoadTime, boolean isTimeOutSuccess) {
        // A timeout fill outranks a reload: with both set, the type is 2.
        if (isTimeOutSuccess) {
            return 2;
        }
        return reLoadTime > 0 ? 1 : 0;
    }

    /** A zone with its own request rule reloads by it, so MAX does not retry by itself. */
    public static void setVideoAutoRetry(String reqOpzRule, Map<String, String> customParams, MaxRewardedAd rewardedAd, AdPlatConfig adPlatConfig, String adzCode) {
        // Retries are disabled exactly when reqOpzRule is non-empty; a null rule counts as empty,
        // so MAX keeps its own retries.
        rewardedAd.setExtraParameter("disable_auto_retries", String.valueOf(!TextUtils.isEmpty(reqOpzRule)));
    }

    public static void setVideoBackFloorPriceToMax(MaxRewardedAd rewardedAd, double price) {
        // Passed as the Double's string, e.g. 1.5 becomes "1.5".
        rewardedAd.setExtraParameter("floor_price", String.valueOf(price));
    }
}
