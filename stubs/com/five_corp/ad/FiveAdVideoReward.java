/*
 * Stand-in for FiveAd's rewarded video (the FiveAd / LINE Ads SDK is not served): it fills a slot
 * once the SDK has started; a show opens, plays for five seconds, rewards and closes.
 */
package com.five_corp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FiveAdVideoReward implements FiveAdInterface {
    private final Handler main = new Handler(Looper.getMainLooper());
    private FiveAdLoadListener loadListener;
    private FiveAdVideoRewardEventListener eventListener;

    /**
     * The slot id is ignored, so every slot fills alike; FiveAd loads the ad for that slot.
     */
    public FiveAdVideoReward(Activity activity, String slotId) {
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdVideoRewardEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        main.post(() -> {
            if (FiveAd.isInitialized()) {
                loadListener.onFiveAdLoad(this);
            } else {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.INTERNAL_ERROR);
            }
        });
    }

    public boolean showAd() {
        if (eventListener == null) {
            return false;
        }
        eventListener.onFullScreenOpen(this);
        eventListener.onImpression(this);
        eventListener.onPlay(this);
        main.postDelayed(() -> {
            eventListener.onViewThrough(this);
            eventListener.onReward(this);
            eventListener.onFullScreenClose(this);
        }, 5000);
        return true;
    }
}
