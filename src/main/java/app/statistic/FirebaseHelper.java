/*
 * Static front for Firebase analytics, remote config and FCM messaging. The FirebaseProvider is
 * looked up in ProviderRegistry on first use and cached, while FCMProvider is looked up on every
 * call. Each method does nothing, or returns an empty string, when its provider is missing.
 */
package app.statistic;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.Map;

import app.route.ProviderRegistry;

public class FirebaseHelper {

    private static FirebaseProvider provider;

    public static void setDmaConsent() {
        FirebaseProvider p = getProvider();
        if (p != null) {
            p.setDMAConsent();
        }
    }

    private static FirebaseProvider getProvider() {
        if (provider == null) {
            // A missing provider is not remembered, so a later call retries the registry.
            provider = ProviderRegistry.getInstance().getProvider(FirebaseProvider.class);
        }
        return provider;
    }

    public static void initFirebase(Context context) {
        FirebaseProvider p = getProvider();
        if (p != null) {
            p.firebaseInit(context);
        }
    }

    public static void initFcm() {
        FCMProvider fcmProvider = ProviderRegistry.getInstance().getProvider(FCMProvider.class);
        if (fcmProvider != null) {
            fcmProvider.fcmInit();
        }
    }

    public static void initFireConfig() {
        FirebaseProvider p = getProvider();
        if (p != null) {
            p.fireConfigInit();
        }
    }

    public static void logEvent(String event) {
        // Sends the event with an empty Bundle, so the provider always receives a non-null
        // parameter set.
        logEventBundle(event, new Bundle());
    }

    public static void logEventBundle(String event, Bundle bundle) {
        FirebaseProvider p = getProvider();
        if (p != null) {
            p.onEventBundle(event, bundle);
        }
    }

    public static void logEventMap(String event, Map<String, Object> params) {
        FirebaseProvider p = getProvider();
        if (p != null) {
            p.onEventMap(event, params);
        }
    }

    public static void logAdRevenue(float value, int adPlatform, String adFormat, String adUnitId, int precisionType) {
        // Builds the ad_revenue parameters. The float value is widened to a double, the platform
        // number is sent as text, and the ad unit id goes under the ad_source key.
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("ad_platform", String.valueOf(adPlatform));
        bundle.putString("ad_source", adUnitId);
        bundle.putString("ad_format", adFormat);
        bundle.putInt("precision_type", precisionType);
        bundle.putString("currency", "");
        logEventBundle("ad_revenue", bundle);
    }

    public static void setUserProperty(String key, String value) {
        FirebaseProvider p = getProvider();
        if (p != null) {
            p.setUserProperty(key, value);
        }
    }

    public static void handleFcmMessage(Bundle data) {
        // The local variable shadows the static provider field; the FCM provider is fetched fresh
        // here.
        FCMProvider provider = ProviderRegistry.getInstance().getProvider(FCMProvider.class);
        // Bundles that the provider does not accept as FCM payloads are dropped without being
        // forwarded.
        if (provider != null && provider.isValidFCMBundle(data)) {
            provider.receiveMessageFromBundle(data);
        }
    }

    public static String getFireConfigValue(String key) {
        FirebaseProvider p = getProvider();
        if (p != null) {
            return p.getFireConfigValue(key);
        }
        return "";
    }
}
