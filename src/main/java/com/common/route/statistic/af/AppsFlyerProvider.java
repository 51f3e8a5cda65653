/*
 * Starts the AppsFlyer module with a delay flag and has a separate delayed-start trigger; it
 * reports named events, events with a value map, time levels and next-day starts.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/** Route to the AppsFlyer module. */
public interface AppsFlyerProvider {
    void init2(Application application, boolean useDelay);

    void triggerDelayedInit();

    void reportTimeLevel(int timeLevel);

    void reportEvent(Context context, String eventName);

    void logEvent2(Context context, String eventName, Map<String, Object> eventValue);

    void reportNextDayStart(Context context);
}
