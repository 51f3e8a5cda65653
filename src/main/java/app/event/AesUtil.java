/*
 * Keeps one list of event records, each holding its name, group, a running sequence number and the
 * time in milliseconds. init resets the counter to zero. flush hands the list to
 * UserPropertyProvider.upload under the ordered-events path.
 */
package app.event;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.statistic.UserPropertyProvider;

/** The ordered-event queue: events in a group keep their order and are sent together on flush. */
public class AesUtil {
    private static final AesUtil instance = new AesUtil();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private int sequence;

    public static AesUtil getInstance() {
        return instance;
    }

    public static void init(Context context, RequestQueue queue, ExecutorService service) {
        instance.sequence = 0;
    }

    public static void recordOrderedEvent(String event, String group) {
        synchronized (instance.events) {
            Map<String, Object> record = new HashMap<>();
            record.put("event", event);
            record.put("group", group);
            // The counter is incremented under the list lock, so after init the numbers start at 1
            // and rise by one per record across all groups.
            record.put("seq", ++instance.sequence);
            record.put("time", System.currentTimeMillis());
            instance.events.add(record);
        }
    }

    public void flush() {
        // The live list object is passed here, not a copy made by this method.
        UserPropertyProvider.upload("/event/v1/ordered", events);
    }
}
