/*
 * Builds a BidMachine banner request from an AdMob banner configuration and the extra parameters,
 * then reports it to the listener. The size comes from transformToBannerSize, the base class's
 * configure fills a new builder from the bundle, then the size is set and the built request goes
 * to onSuccess.
 */
package com.google.ads.mediation.bidmachine.waterfall.request;

import android.os.Bundle;

import logging.DebugLogger;

import com.google.ads.mediation.bidmachine.common.AdRequestListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import io.bidmachine.banner.BannerRequest;
import io.bidmachine.banner.BannerSize;
import io.bidmachine.utils.BMError;

public class BannerAdRequestBuilderFactory extends AdRequestBuilderFactory<MediationBannerAdConfiguration, BannerRequest> {

    // Every requested AdSize is served as a 320x50 banner.
    private BannerSize transformToBannerSize(AdSize adSize) {
        return BannerSize.Size_320x50;
    }

    @Override
    public void create(MediationBannerAdConfiguration data, Bundle extraParams, AdRequestListener<BannerRequest> adRequestListener) {
        // data and its AdSize must be non-null, since getAdSize is read twice here for the log
        // line.
        DebugLogger.LogDByAdMobDebug("BannerAdRequestBuilderFactory create size: " + data.getAdSize().getWidth() + "," + data.getAdSize().getHeight());
        BannerSize size = transformToBannerSize(data.getAdSize());
        // A null size ends the call through onError, and no request is built.
        if (size == null) {
            adRequestListener.onError(BMError.incorrectContent("Input AdSize not supported"));
            return;
        }
        // extraParams must be non-null; toString is called on it.
        DebugLogger.LogDByAdMobDebug("BannerAdRequestBuilderFactory create " + extraParams.toString());
        BannerRequest.Builder builder = configure(new BannerRequest.Builder(), extraParams);
        builder.setSize(size);
        adRequestListener.onSuccess(builder.build());
    }
}
