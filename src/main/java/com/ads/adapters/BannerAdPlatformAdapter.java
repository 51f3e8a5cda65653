package com.ads.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import core.AdStatistics;

/** The base of the banner adapters: a banner is loaded when its network has filled it. */
public abstract class BannerAdPlatformAdapter extends AbstractAdAdapter {
    public BannerAdPlatformAdapter(ViewGroup rootView, Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig,
                                   AdStatistics statistics) {
        super(rootView, ctx, adzConfig, adPlatConfig, statistics);
    }

    @Override
    public boolean isLoaded() {
        // Loaded only in STATE_SUCCESS, after the network filled; every other state reads as not
        // loaded.
        return mState == STATE_SUCCESS;
    }
}
