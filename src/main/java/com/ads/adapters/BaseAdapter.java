package com.ads.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.AdzConfigList;
import core.AdStrategyFactory;

/** The base of the rewarded-video adapters: the interstitial state machine plus the video's start, completion, reward and close. */
public abstract class BaseAdapter extends AbstractInterAdapter {
    private final AdStrategyFactory strategy;

    public BaseAdapter(Context context, AdzConfigList adzConfig, AdPlatConfig adPlatConfig, AdStrategyFactory strategyFactory) {
        super(context, adzConfig, adPlatConfig, strategyFactory);
        strategy = strategyFactory;
    }

    /** A bidding platform's fill with its eCPM, which is its bid. */
    public void notifyRequestAdSuccess(double ecpm) {
        notifyBidPrice(ecpm);
    }

    public void notifyVideoStarted() {
        notifyShowAd();
        strategy.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        reportVideoCompletedAd();
        strategy.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        strategy.onVideoRewarded(this, reward);
    }

    public void notifyCloseVideoAd() {
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }
}
