/*
 * Sends a config request and routes its outcome. A decrypted reply goes to ConfigResponseParser,
 * whose ApplyResult decides whether the cache is marked ready or a failure is reported, and either
 * way listeners get 1 or 0. The request body is the common params JSON, converted by the app
 * environment's jniCall "3" and sent as ENCODE_DATA. The requested flag records that a load has
 * started, so that onParamRead schedules one only when none has begun. loadFromCache merges the
 * cached params with the cached AB values.
 */
package app.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.UserAppEnv;
import com.common.common.HostConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.util.CryptoUtil;
import app.util.EncodeUtil;

/**
 * Fetches the online config from the remote config service: the common params go encrypted as
 * ENCODE_DATA, the reply is decrypted and parsed, and the result goes to the listeners and the game.
 */
public class ConfigLoader {
    private final Context context;
    private final ConfigCache cache;
    private final OnlineConfigManager2 listeners;
    private final ConfigResponseParser parser;
    /**
     * Volatile, so a value set by load is seen by onParamRead on any thread.
     */
    private volatile boolean requested;

    public ConfigLoader(Context context, ConfigCache cache, OnlineConfigManager2 listeners) {
        this.context = context;
        this.cache = cache;
        this.listeners = listeners;
        this.parser = new ConfigResponseParser(this, cache, listeners);
    }

    public void load() {
        // The flag is set before the request is built, so param reads during this load do not
        // schedule another.
        requested = true;
        listeners.reportLoadStart();
        String json = new Gson().toJson(new CommonParamsBuilder().buildParams(context, cache.getRequestHash()));
        final String encoded = EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", json));
        StringRequest request = new StringRequest(Request.Method.POST, "/remotecfg/v1/config",
                response -> onReply(CryptoUtil.decryptConfig(response)), error -> onReply(null)) {
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ENCODE_DATA", encoded);
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    private void onReply(String response) {
        ApplyResult result = response == null ? new ApplyResult(false, false) : parser.parseResponse(context, response);
        if (result.success) {
            cache.markOnlineReady();
        } else {
            listeners.reportLoadFailed();
        }
        listeners.notifyLoadResult(result.success ? 1 : 0);
    }

    /** A param read before any fetch starts one, unless the start-up work under way starts it. */
    public void onParamRead(String key) {
        if (!requested) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Checked again on the main thread, because a load may have started between
                // posting and running.
                if (!requested) {
                    load();
                }
            });
        }
    }

    public void loadFromCache() {
        // With no cached AB values, null is merged. Otherwise the values are first converted to a
        // Gson JSON object.
        JsonObject abValues = cache.getAbValues() == null ? null : new Gson().toJsonTree(cache.getAbValues()).getAsJsonObject();
        cache.mergeCachedParams(context, abValues);
    }
}
