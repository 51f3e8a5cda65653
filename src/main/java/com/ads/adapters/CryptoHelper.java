package com.ads.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxRewardedAd;

import config.AdzConfig;

/**
 * Amazon's video bids for a MAX rewarded ad. No Amazon ad SDK is part of this build, so a MAX ad
 * gets none and loads on MAX's own demand.
 */
public class CryptoHelper {
    private static final CryptoHelper instance = new CryptoHelper();

    public static CryptoHelper getInstance() {
        return instance;
    }

    /**
     * Leaves rewardedAd unchanged whatever ctx and adzConfig hold, so callers need no Amazon
     * check.
     */
    public void addMaxAmazonVideo(Context ctx, AdzConfig adzConfig, MaxRewardedAd rewardedAd) {
    }
}
