/*
 * Queues ad report events in one list guarded by its own lock and posts them as a JSON array to
 * the report service. The real-time path adds the event and flushes the whole queue at once. The
 * batched path adds the event, arms a 10-second timer when the queue goes from empty to one, and
 * flushes early at five events. flush takes the queue's contents under the lock and sends them
 * outside it. The getGameParam overloads build the context maps that callers put into events.
 */
package adconfig;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.UserAppHelper;
import app.statistic.StatisticFilter;
import app.util.DevLog;
import helper.AdSceneManager;

/**
 * Ad events to the maker's ad report service: shows are sent at once, the others in batches of
 * five or ten seconds after the first of a batch (or with the next event sent at once), each with
 * the game's context.
 */
public class ReportSender {
    private static final ReportSender instance = new ReportSender();
    private final List<HashMap<String, Object>> queue = new ArrayList<>();
    /**
     * The handler runs on the main looper, so delayed flushes run on the UI thread whichever
     * thread queued the event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ReportSender getInstance() {
        return instance;
    }

    public Map<String, Object> getGameParam() {
        return StatisticFilter.getInstance().buildParams();
    }

    public Map<String, Object> getGameParam(String adzCode) {
        Map<String, Object> params = getGameParam();
        // Adds the scene that AdSceneManager maps for this adzCode to the map buildParams
        // returned.
        params.put("scene", AdSceneManager.getInstance().getSceneAdzCode(adzCode));
        return params;
    }

    public Map<String, Object> getGameValueParam(String adzCode) {
        Map<String, Object> params = getGameParam(adzCode);
        params.put("adz_code", adzCode);
        return params;
    }

    public void reportEventSeverRealTime(HashMap<String, Object> event) {
        synchronized (queue) {
            queue.add(event);
        }
        flush();
    }

    public void reportEventSever(HashMap<String, Object> event) {
        boolean full;
        synchronized (queue) {
            queue.add(event);
            // The size is read inside the lock but acted on outside it, so the send never runs
            // while the queue lock is held.
            full = queue.size() >= 5;
            // Only the first event of a batch arms the timer. The timer is not cancelled by an
            // early flush, so when it fires it sends whatever has queued since, or nothing.
            if (queue.size() == 1) {
                handler.postDelayed(this::flush, 10000);
            }
        }
        if (full) {
            flush();
        }
    }

    private void flush() {
        List<HashMap<String, Object>> batch;
        synchronized (queue) {
            // Copying and clearing under the lock puts each queued event into exactly one batch,
            // even when a timer flush and a full-queue flush overlap.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        // An empty queue sends no request.
        if (!batch.isEmpty()) {
            send(batch);
        }
    }

    private static void send(final List<HashMap<String, Object>> batch) {
        // The body is serialized once, and getBody returns this same array each time Volley asks
        // for it.
        final byte[] body = new Gson().toJson(batch).getBytes(StandardCharsets.UTF_8);
        // The path is relative, and the host comes from the ADREPORT biz name. Success and failure
        // are only logged, and a failed batch is not queued again.
        StringRequest request = new StringRequest(Request.Method.POST, "/adreport/v1/events",
                response -> DevLog.logDebug("COM-ReportSender", "reported " + batch.size()),
                error -> DevLog.logDebug("COM-ReportSender", "report failed: " + error)) {
            @Override
            public String getBizName() {
                return HostConstants.ADREPORT.getBizName();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        };
        VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).addToRequestQueue(request);
    }
}
