package common;

import android.preference.PreferenceManager;

import app.core.UserAppHelper;

/** The privacy answers the ad SDKs are given: the GDPR consent string a CMP stored (IAB TCF v2). */
public class PrivacyConfig {
    private static final PrivacyConfig instance = new PrivacyConfig();

    public static PrivacyConfig getInstance() {
        return instance;
    }

    public String getGDPRCustom() {
        // Gives "" when no consent string is stored. It is read afresh on every call, never
        // cached.
        return PreferenceManager.getDefaultSharedPreferences(UserAppHelper.getApplicationContextValue()).getString("IABTCF_TCString", "");
    }
}
