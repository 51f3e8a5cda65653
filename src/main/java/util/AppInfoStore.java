/*
 * Keeps named maps of values in one in-memory cache shared through a single instance, fills the
 * "intent" map from a launch intent's extras, and stores the whole cache in preferences as one
 * JSON string under one key. restoreAppInfo finds something only after saveAppInfo has run.
 * clearSavedData empties both the cache and the stored string.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * App info kept across a restart: maps by type (the launch intent's extras among them), saved to
 * preferences and restored from them.
 */
public class AppInfoStore {
    private static final String KEY = "saved_app_info";
    private static final AppInfoStore instance = new AppInfoStore();
    private final Map<String, Map<String, Object>> cache = new HashMap<>();

    public static AppInfoStore getInstance() {
        return instance;
    }

    /**
     * The first call for a type creates an empty map and registers it, so writes into the returned
     * map stay in the cache.
     */
    public synchronized Map<String, Object> getCacheMap(String type) {
        Map<String, Object> map = cache.get(type);
        if (map == null) {
            map = new HashMap<>();
            cache.put(type, map);
        }
        return map;
    }

    public void handleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, Object> map = getCacheMap("intent");
            for (String key : extras.keySet()) {
                // A key seen in an earlier intent is overwritten, and keys absent from the new
                // extras keep their old values.
                map.put(key, extras.get(key));
            }
        }
    }

    public synchronized void removeSavedData(String key) {
        cache.remove(key);
    }

    public String getSavedAppInfo() {
        return SharedPreferencesUtil.getInstance().getString(KEY, "");
    }

    public synchronized void clearSavedData(Context context) {
        cache.clear();
        SharedPreferencesUtil.getInstance().setString(context, KEY, "");
    }

    public synchronized void saveAppInfo(Context context) {
        SharedPreferencesUtil.getInstance().setString(context, KEY, new Gson().toJson(cache));
    }

    public synchronized void restoreAppInfo(Context context) {
        String saved = SharedPreferencesUtil.getInstance().getString(context, KEY, "");
        // An empty string means nothing was saved, for example after clearSavedData.
        if (!saved.isEmpty()) {
            Map<String, Map<String, Object>> restored = new Gson().fromJson(saved,
                    new TypeToken<Map<String, Map<String, Object>>>() { }.getType());
            // Restored types replace same-named maps already in the cache, and other types stay.
            // Gson's generic parsing returns JSON numbers as Double.
            cache.putAll(restored);
        }
    }
}
