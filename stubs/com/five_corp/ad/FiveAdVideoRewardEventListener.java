/* Stand-in for FiveAd's rewarded-video events (the FiveAd / LINE Ads SDK is not served). */
package com.five_corp.ad;

public interface FiveAdVideoRewardEventListener {
    default void onClick(FiveAdVideoReward ad) {
    }

    default void onFullScreenClose(FiveAdVideoReward ad) {
    }

    default void onFullScreenOpen(FiveAdVideoReward ad) {
    }

    default void onImpression(FiveAdVideoReward ad) {
    }

    default void onPause(FiveAdVideoReward ad) {
    }

    default void onPlay(FiveAdVideoReward ad) {
    }

    default void onViewThrough(FiveAdVideoReward ad) {
    }

    void onReward(FiveAdVideoReward ad);

    void onViewError(FiveAdVideoReward ad, FiveAdErrorCode errorCode);
}
