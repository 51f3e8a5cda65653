/*
 * Implements the SDK's Firebase and FCM provider interfaces by forwarding to the Firebase SDKs.
 * Analytics calls fetch FirebaseAnalytics for the application context each time, while remote
 * config and messaging use their default instances. Consent comes from the purposes stored by
 * ConsentHelper and is passed on as Firebase consent types. firebaseInit has to run first so that
 * the other calls reach an initialised Firebase app.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import app.consent.ConsentHelper;
import app.core.UserAppHelper;

/** The Firebase module: analytics, remote config and cloud messaging. */
public class FirebaseReporter implements FirebaseProvider, FCMProvider {

    private static FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(UserAppHelper.getApplicationContextValue());
    }

    @Override
    public void setDMAConsent() {
        Context context = UserAppHelper.getApplicationContextValue();
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new HashMap<>();
        // AD_USER_DATA follows purpose 1, and AD_PERSONALIZATION needs both purposes 3 and 4. With
        // no stored purpose string, both come out DENIED.
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, ConsentHelper.hasConsentForDataUsage(context)
                ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, ConsentHelper.hasConsentForAdsPersonalization(context)
                ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        analytics().setConsent(consent);
    }

    @Override
    public void firebaseInit(Context context) {
        FirebaseApp.initializeApp(context);
    }

    @Override
    public void fireConfigInit() {
        // Starts an asynchronous fetch and activation without waiting for it, so
        // getFireConfigValue can still return earlier values right afterwards.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    @Override
    public void onEventBundle(String event, Bundle bundle) {
        analytics().logEvent(event, bundle);
    }

    @Override
    public void onEventMap(String event, Map<String, Object> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Integer and Long values go in as long and other Numbers as double. Everything else
            // becomes its String.valueOf text, so true becomes "true" and a null value becomes
            // "null".
            if (value instanceof Integer || value instanceof Long) {
                bundle.putLong(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Number) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        analytics().logEvent(event, bundle);
    }

    @Override
    public void setUserProperty(String key, String value) {
        analytics().setUserProperty(key, value);
    }

    @Override
    public String getFireConfigValue(String key) {
        // Remote Config returns an empty string for a key with no value.
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    @Override
    public void fcmInit() {
        // Turns on automatic FCM token generation.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    /** A notification's data bundle carries FCM's message id. */
    @Override
    public boolean isValidFCMBundle(Bundle bundle) {
        return bundle != null && bundle.containsKey("google.message_id");
    }

    @Override
    public void receiveMessageFromBundle(Bundle bundle) {
        // The whole notification bundle is logged as the event's parameters.
        analytics().logEvent("notification_open", bundle);
    }
}
