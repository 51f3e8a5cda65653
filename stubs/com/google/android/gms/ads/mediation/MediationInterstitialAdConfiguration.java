/* Stand-in for Google Mobile Ads' interstitial mediation config (the Google Mobile Ads SDK is not served). */
package com.google.android.gms.ads.mediation;

public class MediationInterstitialAdConfiguration {
}
