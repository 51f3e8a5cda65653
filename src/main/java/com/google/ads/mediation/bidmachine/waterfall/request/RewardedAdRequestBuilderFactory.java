/*
 * Builds a BidMachine rewarded request the same way as the interstitial one. configure from the
 * base class fills a new builder from the bundle, and the built request goes to onSuccess, with no
 * error branch.
 */
package com.google.ads.mediation.bidmachine.waterfall.request;

import android.os.Bundle;

import logging.DebugLogger;

import com.google.ads.mediation.bidmachine.common.AdRequestListener;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import io.bidmachine.rewarded.RewardedRequest;

public class RewardedAdRequestBuilderFactory extends AdRequestBuilderFactory<MediationRewardedAdConfiguration, RewardedRequest> {

    @Override
    public void create(MediationRewardedAdConfiguration data, Bundle extraParams, AdRequestListener<RewardedRequest> adRequestListener) {
        // extraParams must be non-null, since toString is called on it.
        DebugLogger.LogDByAdMobDebug("RewardedAdRequestBuilderFactory create " + extraParams.toString());
        RewardedRequest.Builder builder = configure(new RewardedRequest.Builder(), extraParams);
        adRequestListener.onSuccess(builder.build());
    }
}
