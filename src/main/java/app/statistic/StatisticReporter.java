/*
 * Buffers legacy analytics records in memory and passes them to UserPropertyProvider.upload on
 * flush. Each record method builds one map through record, with event, label, kind and time, and
 * adds it to the shared static list while holding its lock. The caller then puts the kind-specific
 * figure into that same map. The singleton exists so callers can reach flush; the static record
 * methods do not need an instance.
 */
package app.statistic;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class StatisticReporter {

    private static volatile StatisticReporter mInstance;
    /**
     * Set by init or initWithQueue and reported by isInitialized; the record methods do not check
     * it.
     */
    private static boolean hasInited = false;
    /**
     * One list shared by every caller; writes to it are guarded by synchronizing on the list
     * itself.
     */
    private static final List<Map<String, Object>> records = new ArrayList<>();

    private StatisticReporter() {

    }

    public static boolean isInitialized() {
        return hasInited;
    }

    public void init(Context context) {
        hasInited = true;
    }

    /**
     * Creates the singleton through getInstance and marks the reporter initialized.
     */
    public static StatisticReporter initWithQueue(Context context, RequestQueue mRequestQueue, ExecutorService service) {
        mInstance = getInstance();
        hasInited = true;
        return mInstance;
    }

    public static StatisticReporter getInstance() {
        if (mInstance == null) {
            synchronized (StatisticReporter.class) {
                if (mInstance == null) {
                    mInstance = new StatisticReporter();
                }
            }
        }
        return mInstance;
    }

    public static void recordEventName(String flag) {
        record(flag, null, null);
    }


    public static void recordLabel(String flag, String label) {
        record(flag, label, null);
    }


    public static void recordEventLabel(String flag, String label, int lab) {
        record(flag, label, "count").put("count", lab);
    }

    public static void recordDuration(String flag, long duration) {
        record(flag, null, "duration").put("duration", duration);
    }

    public static void recordValue(String flag, int value) {
        record(flag, null, "value").put("value", value);
    }


    /**
     * Stores both figures on one duration record, with the label kept for grouping.
     */
    public static void recordDurationLabel(String flag, String label, int duration, long times) {
        Map<String, Object> record = record(flag, label, "duration");
        record.put("duration", duration);
        record.put("times", times);
    }

    /**
     * Passes the shared list itself to the upload path under the legacy event endpoint.
     */
    public void flush() {
        UserPropertyProvider.upload("/event/v1/legacy", records);
    }

    /** Queues a legacy record of the given kind; the caller adds its figures. */
    private static Map<String, Object> record(String flag, String label, String kind) {
        Map<String, Object> record = new HashMap<>();
        record.put("event", flag);
        record.put("label", label);
        record.put("kind", kind);
        record.put("time", System.currentTimeMillis());
        synchronized (records) {
            records.add(record);
        }
        return record;
    }

}
