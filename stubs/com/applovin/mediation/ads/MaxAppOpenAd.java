/* Stand-in for AppLovin MAX's app-open ad (the AppLovin SDK is not served): the listeners it is given. */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;

/**
 * Has no loadAd or showAd, which MAX's app-open ad provides.
 */
public class MaxAppOpenAd {
    public MaxAdListener listener;
    public MaxAdReviewListener reviewListener;

    public MaxAppOpenAd(String adUnitId) {
    }

    public void setListener(MaxAdListener adListener) {
        listener = adListener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        reviewListener = adReviewListener;
    }
}
