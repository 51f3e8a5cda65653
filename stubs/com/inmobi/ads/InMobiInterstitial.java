/*
 * Stand-in for InMobi's interstitial (the InMobi SDK is not served): once the SDK has started it
 * fills with a bid of 2.5 (2500 milli-units); a show plays for five seconds, unlocks the reward
 * and is dismissed.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdMetaInfo info;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            info = new AdMetaInfo("inmobi-" + placementId, 2500);
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public boolean isReady() {
        return info != null;
    }

    public void show() {
        AdMetaInfo shown = info;
        info = null;
        listener.onAdWillDisplay(this);
        listener.onAdDisplayed(this, shown);
        main.postDelayed(() -> {
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        }, 5000);
    }
}
