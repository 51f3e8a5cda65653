/*
 * Keeps named start times in a shared map and turns them into elapsed milliseconds, optionally
 * reporting one as a statistic event. Callers record a start with markStart or putStart, then read
 * it with elapsed or diffBetween, or call stop to report it and forget it.
 */
package app.util;

import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DurationTracker {
    private static DurationTracker instance;
    /**
     * Created by init from getInstance; the empty-key checks in the writers keep null keys out,
     * which ConcurrentHashMap rejects.
     */
    public ConcurrentHashMap<String, Long> starts;

    private DurationTracker() {
    }

    /**
     * Lazy creation under the class lock, so the instance is published with its map.
     */
    public static synchronized DurationTracker getInstance() {
        if (instance == null) {
            instance = new DurationTracker();
            instance.init();
        }
        return instance;
    }

    public Long elapsed(String key) {
        if (starts.containsKey(key)) {
            long start = starts.get(key);
            long result = System.currentTimeMillis() - start;
            // A start of 1000 with now at 1250 gives 250; a start at or after now gives null
            // rather than zero or a negative number.
            if (result > 0) {
                return result;
            }
        }
        return null;
    }

    public Long diffBetween(String key1, String key2) {
        if (!starts.containsKey(key1) || !starts.containsKey(key2)) {
            return null;
        }
        long val1 = starts.get(key1);
        long val2 = starts.get(key2);
        long result = val2 - val1;
        // Returns the absolute gap: starts of 500 and 200 give 300, and equal starts give 0.
        if (result <= 0) {
            return -1 * result;
        }
        return result;
    }

    public void putStart(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            starts.put(key, value);
        }
    }

    public void stop(String key) {
        if (!TextUtils.isEmpty(key) && starts.containsKey(key)) {
            Long result = elapsed(key);
            if (result != null && result > 0) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("name", key);
                data.put("_duration_ms", result);
                StatisticHelper.reportEventWithFlags(StringDecoder.decode(new byte[]{-91, -93, -75, -98, -79, -92, -77, -89, -82, -77, -84, -96, -81, -94, -92}, new byte[]{-63}), data, 1);
            }
            // The key is removed even when no positive duration was reported.
            starts.remove(key);
        }
    }

    public void init() {
        starts = new ConcurrentHashMap<>();
    }

    public void markStart(String name) {
        if (!TextUtils.isEmpty(name)) {
            starts.put(name, System.currentTimeMillis());
        }
    }
}
