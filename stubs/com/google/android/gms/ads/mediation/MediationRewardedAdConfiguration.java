/* Stand-in for Google Mobile Ads' rewarded mediation config (the Google Mobile Ads SDK is not served). */
package com.google.android.gms.ads.mediation;

public class MediationRewardedAdConfiguration {
}
