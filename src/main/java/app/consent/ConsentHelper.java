package app.consent;

import android.content.Context;
import android.preference.PreferenceManager;

import app.core.UserAppHelper;

/**
 * The user's consent as a CMP stores it in the default preferences under the IAB TCF v2 keys
 * (IABTCF_gdprApplies, IABTCF_TCString, IABTCF_PurposeConsents).
 */
public class ConsentHelper {
    private static android.content.SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isTcfEnabled() {
        // Any non-empty TC string counts as TCF in use.
        return !prefs(UserAppHelper.getApplicationContextValue()).getString("IABTCF_TCString", "").isEmpty();
    }

    public static boolean isInEea() {
        // gdprApplies is stored as an int; absent counts as not applying.
        return prefs(UserAppHelper.getApplicationContextValue()).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /** Purpose 1: store and access information on the device. */
    public static boolean hasConsentForDataUsage(Context context) {
        return hasPurpose(context, 1);
    }

    /** Purposes 3 and 4: build and use a personalised ads profile. */
    public static boolean hasConsentForAdsPersonalization(Context context) {
        return hasPurpose(context, 3) && hasPurpose(context, 4);
    }

    private static boolean hasPurpose(Context context, int purpose) {
        String consents = prefs(context).getString("IABTCF_PurposeConsents", "");
        // One '0' or '1' per purpose, purpose n at index n-1; a string too short for the purpose
        // means no consent.
        return consents.length() >= purpose && consents.charAt(purpose - 1) == '1';
    }
}
