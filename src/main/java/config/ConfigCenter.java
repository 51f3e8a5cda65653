package config;

import app.onlineconfig.OnlineConfigManager;

/** One online config value by key. */
public class ConfigCenter {
    public static String getValue(String key) {
        // The key is passed as it is; what a missing key gives is up to the manager.
        return OnlineConfigManager.getInstance().getParam(key);
    }
}
