package app.event;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.HashMap;
import java.util.Map;

import app.statistic.StatisticHelper;

/** Sends a crash reporter's active (APM) event, tagged with the reporter, to the own event server. */
public class ActiveEventHelper {
    public static void report(BuglyProvider provider, String eventName, Map data) {
        // Copies data so the caller's map is left as it is; a null map gives only the apm tag, and
        // an "apm" key in data is replaced.
        HashMap<String, Object> params = data == null ? new HashMap<>() : new HashMap<String, Object>(data);
        params.put("apm", provider.getClass().getSimpleName());
        StatisticHelper.reportEventWithFlags(eventName, params, 1);
    }
}
