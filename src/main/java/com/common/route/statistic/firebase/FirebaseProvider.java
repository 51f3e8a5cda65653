/*
 * Sets up Firebase analytics and remote config, sets DMA consent and user properties, logs events
 * from a Bundle or a Map, and reads config values by key.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/** Route to the Firebase analytics and remote config module. */
public interface FirebaseProvider {
    void setDMAConsent();

    void firebaseInit(Context context);

    void fireConfigInit();

    void onEventBundle(String event, Bundle bundle);

    void onEventMap(String event, Map<String, Object> params);

    void setUserProperty(String key, String value);

    String getFireConfigValue(String key);
}
