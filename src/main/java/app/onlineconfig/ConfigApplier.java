package app.onlineconfig;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.concurrent.ConcurrentHashMap;

/** Checks a config reply before it is cached, and logs the params put in force. */
public class ConfigApplier {
    private final OnlineConfigManager2 listeners;

    /**
     * loader is not kept.
     */
    public ConfigApplier(ConfigLoader loader, OnlineConfigManager2 listeners) {
        this.listeners = listeners;
    }

    /** A reply applies when it carries a param map; the load is counted with its size. */
    public boolean apply(Context context, JsonObject root) {
        // A missing or non-object paramValueMap rejects the reply, so it is not cached.
        if (!root.has("paramValueMap") || !root.get("paramValueMap").isJsonObject()) {
            return false;
        }
        listeners.reportLoadSuccess(root.getAsJsonObject("paramValueMap").size());
        return true;
    }

    public static void updateParams(ConcurrentHashMap<String, String> params) {
        // Logs only the count; the params themselves are not changed.
        ConfigStorage.logOnlineParams("params in force: " + params.size());
    }
}
