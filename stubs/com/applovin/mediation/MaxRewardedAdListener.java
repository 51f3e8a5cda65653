/* Stand-in for AppLovin MAX's rewarded listener (the AppLovin SDK is not served). */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
