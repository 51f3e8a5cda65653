/* Stand-in for Vungle's privacy settings (the Vungle SDK is not served): the consent the app gives. */
package com.vungle.ads;

public class VunglePrivacySettings {
    public static Boolean gdprConsent;
    public static Boolean coppa;

    /**
     * The consent message version is dropped here; Vungle keeps it with the consent.
     */
    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprConsent = optIn;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppa = isUserCoppa;
    }
}
