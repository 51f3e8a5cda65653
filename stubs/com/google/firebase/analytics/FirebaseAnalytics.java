/*
 * Stand-in for Firebase Analytics (Firebase is not served): events, user properties and consent
 * are kept in memory, where Google's service would receive them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private static FirebaseAnalytics instance;
    public final List<String> loggedEvents = new ArrayList<>();
    public final List<Bundle> loggedParams = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();
    public final Map<ConsentType, ConsentStatus> consent = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
        loggedParams.add(params);
    }

    /**
     * Unlike Firebase, where a null value removes the user property, this stub stores null under
     * the name, so the key stays in the map.
     */
    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }
}
