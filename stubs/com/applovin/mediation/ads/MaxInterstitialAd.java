/* Stand-in for AppLovin MAX's interstitial (the AppLovin SDK is not served): the listeners it is given. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;

/**
 * Has no loadAd or showAd, which MAX's interstitial provides.
 */
public class MaxInterstitialAd {
    public MaxAdListener listener;
    public MaxAdReviewListener reviewListener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener adListener) {
        listener = adListener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        reviewListener = adReviewListener;
    }
}
