/*
 * Collects events with a time stamp and posts them in batches, together with device, channel and
 * version properties, as one JSON body through the Volley queue. init stores the application and
 * fills the properties. trackEvent queues each event, and the tenth queued event triggers flush,
 * which hands the shared queue to upload. upload empties the list under its lock and builds the
 * request outside it.
 */
package app.statistic;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.utils.DevicesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppVersion;
import app.util.ChannelUtil;
import app.util.DevLog;

/**
 * The uploader to the maker's event server: events are queued with the user properties and sent
 * in batches (at ten events, or on flush) as JSON to the event service.
 */
public class UserPropertyProvider {
    private static final int BATCH_SIZE = 10;
    private static final List<Map<String, Object>> queue = new ArrayList<>();
    /**
     * Filled by init; every upload body shares it, and getUserProperties hands out a copy.
     */
    private static final HashMap<String, Object> userProperties = new HashMap<>();
    private static Application application;

    public static void init(Application app) {
        application = app;
        userProperties.put("device_id", DevicesUtils.getDeviceId());
        userProperties.put("channel", ChannelUtil.getInstance().getChannelWithLocal());
        userProperties.put("app_version", AppVersion.getInstance().getVersionName(app));
    }

    public static Map<String, Object> getUserProperties() {
        return new HashMap<>(userProperties);
    }

    public static void trackEvent(String event, String json) {
        Map<String, Object> record = new HashMap<>();
        record.put("event", event);
        // Kept as a parsed JSON tree so it serializes as a nested object, not a quoted string;
        // malformed JSON throws here, before anything is queued.
        record.put("properties", JsonParser.parseString(json));
        record.put("time", System.currentTimeMillis());
        boolean full;
        synchronized (queue) {
            queue.add(record);
            // The size is read under the same lock as the add, and flush runs outside it because
            // upload takes the lock itself. For example, with nine queued, this record makes ten
            // and triggers the upload.
            full = queue.size() >= BATCH_SIZE;
        }
        if (full) {
            flush();
        }
    }

    public static void flush() {
        upload("/event/v1/track", queue);
    }

    /** Takes every record out of a queue and posts them, with the user properties, to a path of the event service. */
    public static void upload(String path, List<Map<String, Object>> queued) {
        final List<Map<String, Object>> records;
        synchronized (queued) {
            records = new ArrayList<>(queued);
            // Records are taken out before the checks below, so when init has not run they are
            // dropped, not kept.
            queued.clear();
        }
        if (records.isEmpty() || application == null) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("user", userProperties);
        body.put("events", records);
        // The body is serialized once here, and getBody returns these same bytes each time Volley
        // asks for them.
        final String json = new Gson().toJson(body);
        StringRequest request = new StringRequest(Request.Method.POST, path,
                response -> DevLog.logDebug("COM-UserPropertyProvider", "uploaded " + records.size() + " to " + path),
                error -> DevLog.logDebug("COM-UserPropertyProvider", "upload failed: " + error)) {
            @Override
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        };
        VolleySingleton.getInstance(application).addToRequestQueue(request);
    }
}
