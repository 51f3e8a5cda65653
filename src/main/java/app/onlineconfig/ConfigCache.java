/*
 * Holds the online parameters and A/B values in memory, backed by encrypted SharedPreferences
 * entries under the onlineSp2 tag, along with the last server timestamp, time zone and request
 * hash. New responses arrive through cacheParams or mergeCachedParams, which persist both JSON
 * blobs and then call applyParams to rebuild the params map, refresh the event filter, reparse the
 * A/B map and push params to ConfigApplier. getParam and getMergedParams load from storage while
 * params is still null. Server time is saved with the elapsed-realtime clock and boot count, so
 * getCacheAgeMillis can extrapolate it until a reboot.
 */
package app.onlineconfig;

import app.core.UserAppHelper;
import app.statistic.EventFilter;
import app.util.AppVersion;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCache {
    /**
     * Preference keys for the server timestamp, the elapsed clock reading taken with it, and the
     * server zone. They are written through the context-based SharedPreferencesUtil calls, not the
     * onlineSp2 tag.
     */
    private static final String timestampKey = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String elapsedKey = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String zoneTimeKey = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Boot count saved with each server timestamp; getCacheAgeMillis compares it with the current
     * count to detect a reboot.
     */
    private static final String bootCountKey = "ONLINE_BOOT_COUNT";

    /**
     * Restored by loadRequestHash and written by setRequestHash.
     */
    private String requestHash;
    /**
     * Null means not yet read from storage; getZoneTime reports an empty stored value as null.
     */
    private String zoneTime;
    /**
     * Null until the first apply; getParam and getMergedParams treat null as the signal to load
     * the cached JSON.
     */
    private ConcurrentHashMap<String, String> params;
    /**
     * Boxed so null marks not-yet-loaded; after resetCacheTimes both hold 0, which the getters
     * return without rereading storage.
     */
    private Long serverTimestamp;
    private Long elapsedRealtime;
    /**
     * Replaced wholesale by parseAbValues, so a map obtained earlier from getAbValues keeps the
     * old entries; retry counts also live here under key + _RETRY_COUNT.
     */
    private ConcurrentHashMap<String, String> abValues = new ConcurrentHashMap<>(4);
    /**
     * Keys in the order they appear in the A/B JSON; cleared and refilled in place, unlike
     * abValues.
     */
    private List<String> abKeys = new ArrayList<>(4);
    /**
     * Set by markOnlineReady and never reset in this class; volatile so other threads see the
     * change without locking.
     */
    private volatile boolean onlineReady = false;

    /**
     * Returns the decrypted value stored by saveJsonCache; a value without the user-id prefix,
     * such as the empty default, comes back unchanged.
     */
    private static String loadCachedJson(String key) {
        String encryptedValue = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", key, "");
        return ConfigStorage.unwrapValue(encryptedValue);
    }

    /**
     * Rebuilds params from paramsJson. Primitive values are stored as their string form and
     * objects or arrays as their JSON text, so {"a":{"b":1}} stores key a with the string {"b":1}.
     * Empty or "{}" input leaves the previous params untouched, while a parse failure clears them.
     * The A/B map is reparsed and params are pushed to ConfigApplier in every case.
     */
    private void applyParams(String paramsJson, String abValuesJson) {
        // Creating the map even when nothing parses stops the getters from reloading storage on
        // every later call.
        if (this.params == null) {
            this.params = new ConcurrentHashMap<>();
        }

        if (!TextUtils.isEmpty(paramsJson) && !"{}".equals(paramsJson)) {
            try {
                // A non-object root throws here and the catch below empties params.
                JsonObject root = (JsonObject) new JsonParser().parse(paramsJson);
                this.params.clear();

                for (String key : root.keySet()) {
                    String value = "";
                    JsonElement element = root.get(key);
                    if (element != null && element.isJsonPrimitive()) {
                        value = element.getAsString();
                    } else if (element != null) {
                        value = element.toString();
                    }

                    if (value != null && key != null) {
                        this.params.put(key, value);
                    }
                }

                // The filter is updated even when the key is absent; a failure there is only
                // logged and keeps the params just loaded.
                JsonElement filterJson = root.get("nds_event_filter");
                try {
                    EventFilter.getInstance().updateFilter(filterJson);
                } catch (RuntimeException e) {
                    ConfigStorage.logOnlineParams("nds_event_filter not applied: " + e);
                }
            } catch (Exception e) {
                this.params.clear();
            }
        }

        // Runs even when paramsJson was empty, so A/B values refresh independently of params.
        this.parseAbValues(abValuesJson);
        ConfigApplier.updateParams(this.params);
    }

    /**
     * Stores the value encrypted and prefixed with the user id, the form that loadCachedJson
     * recognises.
     */
    private void saveJsonCache(String key, String value) {
        String wrappedValue = ConfigStorage.wrapValue(value);
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", key, wrappedValue);
    }

    /**
     * Builds a new abValues map from a JSON object and refills abKeys in the same key order. Empty
     * input, a non-object root or a value that cannot be read as a string ends in the cleanup
     * below, which empties both collections, including any entries read before the bad one.
     * Because the map is replaced, retry counts set by setRetryCount are lost unless they appear
     * in the JSON.
     */
    private void parseAbValues(String abValuesJson) {
        try {
            if (!TextUtils.isEmpty(abValuesJson)) {
                JsonElement rootElement = new JsonParser().parse(abValuesJson);
                JsonObject root = rootElement.getAsJsonObject();
                if (root != null) {
                    this.abValues = new ConcurrentHashMap<>(4);
                    this.abKeys.clear();

                    for (String key : root.keySet()) {
                        this.abKeys.add(key);
                        String value = root.get(key).getAsString();
                        this.abValues.put(key, value);
                    }

                    ConfigStorage.logOnlineParams(this.abValues.toString());
                    return;
                }
            }
        } catch (Exception e) {
            ConfigStorage.logOnlineParams("解析AB配置出现异常");
        }

        // Reached on empty input or any parse failure.
        if (this.abValues != null) {
            this.abValues.clear();
        }

        if (this.abKeys != null) {
            this.abKeys.clear();
        }
    }

    /**
     * Lazily reads the elapsed clock value saved with the last server timestamp; 0 means none was
     * recorded.
     */
    private long getElapsedStamp() {
        if (this.elapsedRealtime == null) {
            this.elapsedRealtime = SharedPreferencesUtil.getInstance().getLong(
                    UserAppHelper.getApplicationContextValue(),
                    elapsedKey,
                    0L);
        }
        return this.elapsedRealtime;
    }

    public String getRequestHash() {
        return this.requestHash;
    }

    /**
     * Overwrites the in-memory hash only when a non-empty value is stored; OnlineConfigManager
     * calls it once from its constructor.
     */
    public void loadRequestHash() {
        String hashValue = SharedPreferencesUtil.getInstance().getStringWithTag(
                "onlineSp2",
                "REQUEST_HASH_KEY",
                ""
        );
        if (!TextUtils.isEmpty(hashValue)) {
            this.requestHash = hashValue;
            ConfigStorage.logOnlineParams("getCachedRequestHash hashValue:" + hashValue);
        }
    }

    /**
     * Records the server timestamp together with the local elapsed clock and the boot count, all
     * taken at the same moment. A null element leaves the previous values in place, and a
     * non-numeric one throws to the caller.
     */
    public void saveServerTime(JsonElement timeElement) {
        if (timeElement != null) {
            this.serverTimestamp = timeElement.getAsLong();
            this.elapsedRealtime = SystemClock.elapsedRealtime();

            SharedPreferencesUtil.getInstance().setLong(
                    UserAppHelper.getApplicationContextValue(),
                    timestampKey,
                    this.serverTimestamp);

            SharedPreferencesUtil.getInstance().setLong(
                    UserAppHelper.getApplicationContextValue(),
                    elapsedKey,
                    this.elapsedRealtime);
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplicationContextValue(), bootCountKey, bootCount());
        }
    }

    /** The device's boot count: the elapsed clock restarts with each boot. */
    private static long bootCount() {
        // Defaults to 0 when the setting cannot be read.
        return Settings.Global.getInt(UserAppHelper.getApplicationContextValue().getContentResolver(), Settings.Global.BOOT_COUNT, 0);
    }

    /**
     * Only sets the flag and logs; no listeners are notified here.
     */
    public void markOnlineReady() {
        this.onlineReady = true;
        ConfigStorage.logOnlineParams("通知在线参数已经拿到, 结果:true");
    }

    /**
     * Reads a count stored by setRetryCount, so key "foo" is looked up as foo_RETRY_COUNT. A
     * missing entry gives 0, and a non-numeric one throws NumberFormatException.
     */
    public int getRetryCount(String key) {
        String retryKey = key + "_RETRY_COUNT";
        String countStr = this.abValues.get(retryKey);
        return countStr != null ? Integer.parseInt(countStr) : 0;
    }

    /**
     * Stores the zone string as given; a null element leaves the previous zone in place.
     */
    public void saveZoneTime(JsonElement zoneElement) {
        if (zoneElement != null) {
            String zone = zoneElement.getAsString();
            if (zone != null) {
                this.zoneTime = zone;
                SharedPreferencesUtil.getInstance().setString(
                        UserAppHelper.getApplicationContextValue(),
                        zoneTimeKey,
                        this.zoneTime);
            }
        }
    }

    /**
     * Returns the live list, which parseAbValues and removeParam modify in place.
     */
    public List<String> getAbKeys() {
        return this.abKeys;
    }

    public Map<String, String> getAbValues() {
        return this.abValues;
    }

    /**
     * Persists the hash as plain text, unlike the JSON blobs, which go through wrapValue.
     */
    public void setRequestHash(String hash) {
        this.requestHash = hash;
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", "REQUEST_HASH_KEY", hash);
    }

    /**
     * Handles a response whose params changed. It stamps paramValues in place with the app version
     * under _cur_req_ver, persists the A/B and param JSON, and then applies both in memory.
     * paramValues must be non-null.
     */
    public void cacheParams(Context context, JsonObject paramValues, JsonObject abValues) {
        paramValues.addProperty("_cur_req_ver", AppVersion.getInstance().getVersionName(context));
        String paramsJson = paramValues.toString();
        this.saveAbValues(abValues);
        this.saveJsonCache("onlineJson2", paramsJson);

        // A null A/B object is applied as an empty string, which parseAbValues treats as clearing
        // all A/B values.
        String abValuesJson = abValues == null ? "" : abValues.toString();
        this.applyParams(paramsJson, abValuesJson);

        ConfigStorage.logOnlineParams("请求缓存不生效，保存下发的参数配置");
    }

    /**
     * Kept only in memory until removeParam saves the map; the next parseAbValues discards it.
     */
    public void setRetryCount(String key, String count) {
        String retryKey = key + "_RETRY_COUNT";
        this.abValues.put(retryKey, count);
    }

    /**
     * Lazily loads the stored timestamp; 0 means no server time is known.
     */
    public long getServerTime() {
        if (this.serverTimestamp == null) {
            this.serverTimestamp = SharedPreferencesUtil.getInstance().getLong(
                    UserAppHelper.getApplicationContextValue(),
                    timestampKey,
                    0L);
        }
        return this.serverTimestamp;
    }

    /**
     * Returns a copy, so callers can change it without touching the cache; the first call loads
     * both blobs from storage.
     */
    public HashMap<String, String> getMergedParams() {
        if (this.params == null) {
            String paramsJson = loadCachedJson("onlineJson2");
            String abValuesJson = loadCachedJson("onlineJsonAb");
            this.applyParams(paramsJson, abValuesJson);
        }
        return new HashMap<>(this.params);
    }

    // Estimates the current server time from the last server timestamp plus the time elapsed since it arrived,
    // while the device has not rebooted since.
    public long getCacheAgeMillis() {
        long serverTime = this.getServerTime();
        // Nothing was ever stored, or the times were reset, so there is no base to extrapolate
        // from.
        if (serverTime == 0) {
            return 0L;
        }

        long currentElapsed = SystemClock.elapsedRealtime();
        long elapsedStamp = this.getElapsedStamp();

        // The saved elapsed value is used only if it is set, not ahead of the current clock, and
        // taken in the same boot, because the elapsed clock restarts at boot. For example, server
        // time 1,000,000 saved at elapsed 5,000 and read at elapsed 8,000 gives 1,003,000.
        if (elapsedStamp != 0L && elapsedStamp <= currentElapsed
                && SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplicationContextValue(), bootCountKey, 0L) == bootCount()) {
            return serverTime + currentElapsed - elapsedStamp;
        } else {
            // Clears the saved times so later calls also return 0 until a new server timestamp
            // arrives.
            this.resetCacheTimes();
            return 0L;
        }
    }

    public boolean isOnlineReady() {
        return this.onlineReady;
    }

    /**
     * A null object is stored as the empty string, so later loads find no A/B values.
     */
    public void saveAbValues(JsonObject abValues) {
        if (abValues != null) {
            ConfigStorage.logOnlineParams("" + abValues);
            this.saveJsonCache("onlineJsonAb", abValues.toString());
        } else {
            this.saveJsonCache("onlineJsonAb", "");
        }
    }

    /**
     * Returns the empty string when the key is missing or loading fails.
     */
    public String getParam(String key) {
        String emptyValue = "";

        try {
            // The first access loads both persisted blobs; later calls read memory only.
            if (this.params == null) {
                String paramsJson = loadCachedJson("onlineJson2");
                String abValuesJson = loadCachedJson("onlineJsonAb");
                this.applyParams(paramsJson, abValuesJson);
            }

            if (this.params.containsKey(key)) {
                emptyValue = this.params.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return emptyValue;
    }

    /**
     * Handles a response saying params are unchanged. It reloads the stored param JSON, restamps
     * it with the current app version, saves it again with the new A/B values and applies both. It
     * returns false if the cached JSON cannot be parsed as an object; parsing and stamping happen
     * before anything is saved.
     */
    public boolean mergeCachedParams(Context context, JsonObject abValues) {
        String cachedJson = loadCachedJson("onlineJson2");

        try {
            JsonElement rootElement = new JsonParser().parse(cachedJson);
            JsonObject root = (JsonObject) rootElement;
            root.addProperty("_cur_req_ver", AppVersion.getInstance().getVersionName(context));
            String mergedJson = root.toString();

            this.saveAbValues(abValues);
            this.saveJsonCache("onlineJson2", mergedJson);

            String abValuesJson = abValues == null ? "" : abValues.toString();
            this.applyParams(mergedJson, abValuesJson);

            ConfigStorage.logOnlineParams("请求缓存生效中，缓存参数配置 = " + mergedJson);
            return true;
        } catch (Exception e) {
            ConfigStorage.logOnlineParams("请求缓存生效中，本地配置合并版本号失败, exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * Maps empty to null, so callers see null both when no zone was ever saved and when an empty
     * one was.
     */
    public String getZoneTime() {
        if (this.zoneTime == null) {
            this.zoneTime = SharedPreferencesUtil.getInstance().getString(
                    UserAppHelper.getApplicationContextValue(),
                    zoneTimeKey,
                    "");
        }

        return TextUtils.isEmpty(this.zoneTime) ? null : this.zoneTime;
    }

    /**
     * Drops an A/B key, its place in abKeys and its retry counter, leaving params unchanged. With
     * save set, the remaining map, including other keys' retry counters, is written back as the
     * A/B blob.
     */
    public void removeParam(String key, boolean save) {
        this.abValues.remove(key);
        this.abKeys.remove(key);
        String retryKey = key + "_RETRY_COUNT";
        this.abValues.remove(retryKey);

        if (save) {
            String abValuesJson = new Gson().toJsonTree(this.abValues).getAsJsonObject().toString();
            this.saveJsonCache("onlineJsonAb", abValuesJson);
        }
    }

    /**
     * Zeroes the timestamp and elapsed stamp in memory and storage; the boot count and zone are
     * kept.
     */
    public void resetCacheTimes() {
        this.elapsedRealtime = this.serverTimestamp = 0L;

        SharedPreferencesUtil.getInstance().setLong(
                UserAppHelper.getApplicationContextValue(),
                timestampKey,
                0L);

        SharedPreferencesUtil.getInstance().setLong(
                UserAppHelper.getApplicationContextValue(),
                elapsedKey,
                0L);
    }
}
