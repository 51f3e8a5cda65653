/*
 * Process-wide entry point for online config. It owns one ConfigCache, one listener registry and
 * one ConfigLoader, and forwards reads, refreshes and listener registration to them. The cache
 * restores the saved request hash before the loader is built.
 */
package app.onlineconfig;

import app.onlineconfig.callback.ConfigSuccessListener;
import app.core.UserAppHelper;
import app.util.DevLog;

import java.util.HashMap;

public class OnlineConfigManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OnlineConfigManager instance;
    private final ConfigCache configCache;
    private final ConfigLoader loader;
    private final OnlineConfigManager2 listeners;

    private OnlineConfigManager() {
        this.configCache = new ConfigCache();
        this.listeners = new OnlineConfigManager2();
        this.configCache.loadRequestHash();
        this.loader = new ConfigLoader(
                UserAppHelper.getApplicationContextValue(),
                this.configCache,
                this.listeners);
    }

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (OnlineConfigManager.class) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    public void refreshConfig() {
        this.loader.load();
    }

    public HashMap<String, String> getAllParams() {
        HashMap<String, String> params = this.configCache.getMergedParams();
        // The log string is built only when debug logging is on, avoiding a full map dump
        // otherwise.
        if (DevLog.isEnabled()) {
            ConfigStorage.logOnlineParams("Get merged all online config params = "
                    + params.toString().replace("\n", ""));
        }
        return params;
    }

    /**
     * Each read is reported to the loader after the value is fetched, whether or not the key
     * exists.
     */
    public String getParam(String key) {
        String value = this.configCache.getParam(key);
        this.loader.onParamRead(key);
        ConfigStorage.logOnlineParams("" + key + ", value:" + value);
        return value;
    }

    public void reloadCache() {
        this.loader.loadFromCache();
    }

    /**
     * Returns ConfigCache's estimate of current server time, or 0 when none is available.
     */
    public long getCacheAge() {
        return this.configCache.getCacheAgeMillis();
    }

    public void addConfigSuccessListener(ConfigSuccessListener listener) {
        this.listeners.addConfigSuccessListener(listener);
    }

    /**
     * True once the cache has been marked ready; nothing here resets it.
     */
    public boolean isOnline() {
        return this.configCache.isOnlineReady();
    }

    public String getZoneTime() {
        return this.configCache.getZoneTime();
    }

    public String getRequestHash() {
        return this.configCache.getRequestHash();
    }

    public void notifyListeners() {
        this.listeners.markInitialized();
    }

    public void removeConfigSuccessListener(ConfigSuccessListener listener) {
        this.listeners.removeConfigSuccessListener(listener);
    }
}
