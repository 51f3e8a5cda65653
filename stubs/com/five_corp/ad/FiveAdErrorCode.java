/* Stand-in for FiveAd's error codes (the FiveAd / LINE Ads SDK is not served). */
package com.five_corp.ad;

public enum FiveAdErrorCode {
    INTERNAL_ERROR(1), NO_AD(2);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
