/*
 * Builds a BidMachine interstitial request from the extra parameters and reports it to the
 * listener. There is no size step and no error branch: configure fills a new builder and the built
 * request goes to onSuccess.
 */
package com.google.ads.mediation.bidmachine.waterfall.request;

import android.os.Bundle;

import logging.DebugLogger;

import com.google.ads.mediation.bidmachine.common.AdRequestListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import io.bidmachine.interstitial.InterstitialRequest;

public class InterstitialAdRequestBuilderFactory extends AdRequestBuilderFactory<MediationInterstitialAdConfiguration, InterstitialRequest> {

    /**
     * data is not read; only extraParams shapes the request.
     */
    @Override
    public void create(MediationInterstitialAdConfiguration data, Bundle extraParams, AdRequestListener<InterstitialRequest> adRequestListener) {
        // extraParams must be non-null, since toString is called on it.
        DebugLogger.LogDByAdMobDebug("InterstitialAdRequestBuilderFactory create " + extraParams.toString());
        InterstitialRequest.Builder builder = configure(new InterstitialRequest.Builder(), extraParams);
        adRequestListener.onSuccess(builder.build());
    }
}
