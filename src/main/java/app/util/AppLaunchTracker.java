/*
 * Times a cold start: recordLaunchStart marks a start in DurationTracker, and reportColdLaunch
 * sends the elapsed time once per process as a statistic event.
 */
package app.util;

import app.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Map;

public class AppLaunchTracker {

    public static String launchEventName = "app_launch";
    private static boolean launchReported;

    public static void recordLaunchStart() {
        DurationTracker.getInstance().markStart(launchEventName);
    }

    public static void reportColdLaunch() {
        if(launchReported) {
            return;
        }
        // Set before reading, so a missing start mark still uses up the single report.
        launchReported = true;
        Long duration = DurationTracker.getInstance().elapsed(launchEventName);
        if(duration != null) {
            Map<String,Object> params = new HashMap<>();
            params.put("type","cold_launch");
            params.put("_duration_ms",duration);
            StatisticHelper.reportEventWithFlags(launchEventName, new HashMap<>(params), 1);
        }
    }
}
