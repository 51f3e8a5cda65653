/*
 * Holds one AppLovin MAX interstitial, rewarded or app-open ad while it loads, and evicts its
 * AdCacheManager entry under adsKey if the load fails, yields a null ad, or does not finish within
 * 50 seconds. Each constructor posts a deadline runnable on a main-thread handler, then attaches
 * the matching listener built in the instance initializer and registers this object as review
 * listener; it does not start the load itself. A load callback that arrives before the deadline
 * cancels the timer and either records the ad or evicts the entry. Once the deadline has fired,
 * isDeadLine turns every later load callback into a no-op.
 */
package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

public class MaxTimeOutAdHelper implements MaxAdReviewListener {
    private final String TAG = "MaxTimeOutAds ";

    /**
     * 1000 * 50 ms = 50,000 ms, so the deadline fires 50 seconds after construction unless a load
     * callback cancels it first.
     */
    private final int DEADLINE_TIMEOUT = 1000 * 50;
    /**
     * The key under which AdCacheManager holds this entry; every eviction path passes it to
     * removeMaxAds.
     */
    private String adsKey = "";
    /**
     * Set only by a non-null load that arrives before the deadline; it stays null after a failure
     * or a timeout.
     */
    private MaxAd adInfo;
    private String creativeId;
    private MaxAdReviewListener maxAdReviewListener;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private MaxAppOpenAd maxAppOpenAd;
    /**
     * Bound to the main looper, so the deadline runnable runs on the main thread whichever thread
     * built the helper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable deanLineTimeOutRunnable;
    /**
     * Becomes true only when a non-null ad loads before the deadline; a failure sets it back to
     * false.
     */
    private boolean isLoadAds = false;
    /**
     * Set by the deadline runnable and never cleared, so after 50 seconds all three listeners
     * ignore load results for the rest of this helper's life.
     */
    private boolean isDeadLine;
    /**
     * Wall-clock milliseconds captured when the helper is created; callers may overwrite it
     * through setStartRotaRequestTime.
     */
    private double startRotaRequestTime = System.currentTimeMillis();

    /**
     * These listener fields are filled by the instance initializer below, which runs before any
     * constructor body, so the constructors never attach a null listener.
     */
    private MaxAdListener intListener;
    private MaxRewardedAdListener videoListener;
    private MaxAdListener hotSplashListener;

    /**
     * Posts the deadline first, then wires the interstitial; maxAds must be non-null because its
     * methods are called directly.
     */
    public MaxTimeOutAdHelper(@NonNull String adsKey, MaxInterstitialAd maxAds) {
        log(" create timeOut MaxAds  adsKey " + adsKey + " interstitialAd：" + maxAds);
        this.adsKey = adsKey;

        putDeadLineTimeOutRunnable();

        interstitialAd = maxAds;
        interstitialAd.setListener(intListener);
        interstitialAd.setAdReviewListener(this);

    }

    /**
     * Same sequence as the interstitial constructor, using the rewarded listener.
     */
    public MaxTimeOutAdHelper(@NonNull String adsKey, MaxRewardedAd maxAds) {
        log(" create timeOut MaxAds  adsKey " + adsKey + " rewardedAd：" + maxAds);
        this.adsKey = adsKey;

        putDeadLineTimeOutRunnable();

        rewardedAd = maxAds;
        rewardedAd.setListener(videoListener);
        rewardedAd.setAdReviewListener(this);
    }

    public MaxTimeOutAdHelper(@NonNull String adsKey, MaxAppOpenAd maxAds) {
        log(" create timeOut MaxAds  adsKey " + adsKey + " mMaxAppOpenAd：" + maxAds);
        this.adsKey = adsKey;

        putDeadLineTimeOutRunnable();

        maxAppOpenAd = maxAds;
        maxAppOpenAd.setListener(hotSplashListener);
        maxAppOpenAd.setAdReviewListener(this);

    }


    private void log(String message) {
    }


    public MaxAd getAdInfo() {
        return adInfo;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxAppOpenAd getMaxAppOpenAd() {
        return maxAppOpenAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    /**
     * The MAX SDK calls this because each constructor registers the helper with
     * setAdReviewListener; the id is stored before forwarding, so getCreativeId already returns it
     * inside the outer callback.
     */
    @Override
    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
        setCreativeId(creativeId);
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, maxAd);
        }
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    /**
     * Optional; while it is null, creative ids are only stored locally.
     */
    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    /**
     * 缓存广告成功
     */
    private void onAdCache(MaxAd maxAd) {
        log("onAdCache adInfo " + maxAd);
        // The deadline is cancelled first so a late timer cannot evict an entry that has just
        // loaded.
        removeDeadLineTimeOutRunnable();
        // A null ad is handled like a failure and the cache entry is removed, but isLoadAds is
        // left unchanged.
        if (maxAd == null) {
            removeCacheInstance();

        } else {
            adInfo = maxAd;
            isLoadAds = true;
        }


    }

    /**
     * 缓存广告失败
     */
    private void onAdCacheFail() {
        log("onAdCacheFail");
        // Cancels the deadline, clears isLoadAds and evicts the entry, so a failed load leaves
        // nothing under adsKey.
        removeDeadLineTimeOutRunnable();
        isLoadAds = false;
        removeCacheInstance();
    }

    /**
     * 启动超时计时
     */
    private void putDeadLineTimeOutRunnable() {
        handler.postDelayed(deanLineTimeOutRunnable, DEADLINE_TIMEOUT);

    }

    private void removeCacheInstance() {
        log("removeCacheInstance ");
        AdCacheManager.removeMaxAds(adsKey);
    }

    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        // Drops any pending post of the runnable; if it has already run, this has no effect and
        // isDeadLine stays true.
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }


    {
        // This instance initializer runs before every constructor body, building the three load
        // listeners and the deadline runnable that the constructors then attach and post.
        intListener = new MaxAdListener() {
            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                // Results that arrive after the deadline are dropped, because the entry has
                // already been evicted; the rewarded and app-open listeners use the same guard.
                if (isDeadLine) {
                    return;
                }
                // 加载失败
                onAdCacheFail();
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                // 加载成功
                onAdCache(maxAd);
            }
        };
        videoListener = new MaxRewardedAdListener() {
            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                // 加载失败
                onAdCacheFail();
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {

                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }


                // 加载成功
                onAdCache(maxAd);
            }

            // Reward events leave the load state alone; only load callbacks reach onAdCache or
            // onAdCacheFail.
            @Override
            public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
                log("onUserRewarded");
            }
        };


        hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                log("onAdLoadFailed hotSplashListener maxError " + maxError + " isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                // 加载失败
                onAdCacheFail();
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + maxAd);
                if (isDeadLine) {
                    return;
                }
                // 加载成功
                onAdCache(maxAd);
            }
        };


        deanLineTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                log("deanLineTimeOutRunnable");
                // Runs only if no load callback cancelled it within 50 seconds, so adInfo stays
                // null and isLoadAds stays false.
                isDeadLine = true;
                removeCacheInstance();
            }
        };
    }

}
