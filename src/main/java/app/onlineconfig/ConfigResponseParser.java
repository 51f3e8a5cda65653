/*
 * Turns a configuration response body into cache updates. parseResponse first records server time
 * and zone. For code 0000 it either reuses the cached params, when paramValueMap reports
 * resultCache same, or lets ConfigApplier process the full response before saving the new hash and
 * params. Any other code or any exception yields success false.
 */
package app.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ConfigResponseParser {
    private final ConfigCache cache;
    private final ConfigApplier applier;

    public ConfigResponseParser(ConfigLoader loader, ConfigCache cache, OnlineConfigManager2 listeners) {
        this.cache = cache;
        this.applier = new ConfigApplier(loader, listeners);
    }

    /**
     * Reads the hash from the root response object; an empty hash is logged but not stored.
     */
    private void saveRequestHash(JsonObject json) {
        boolean hasHash = json.has("resultHashCode");
        if (hasHash) {
            String hash = json.get("resultHashCode").getAsString();
            if (!TextUtils.isEmpty(hash)) {
                cache.setRequestHash(hash);
            }
            ConfigStorage.logOnlineParams("保存下发的参数配置，hash = " + hash);
        }
    }

    /**
     * Only the exact string same counts as a cache hit.
     */
    private boolean isCacheSame(JsonObject json) {
        if (json.has("resultCache")) {
            String resultCache = json.get("resultCache").getAsString();
            return "same".equals(resultCache);
        }
        return false;
    }

    public ApplyResult parseResponse(Context context, String responseText) {
        boolean success = false;
        boolean isCacheValid = false;

        try {
            JsonObject root = new JsonParser().parse(responseText).getAsJsonObject();
            // Time and zone are saved before the code is checked, so they update even for error
            // responses.
            cache.saveServerTime(root.get("unixTimeStamp"));
            cache.saveZoneTime(root.get("zoneTime"));

            JsonElement codeJson = root.get("code");
            if (codeJson.isJsonPrimitive()) {
                String code = codeJson.getAsJsonPrimitive().getAsString();
                ConfigStorage.logOnlineParams("" + code);

                if ("0000".equals(code)) {
                    JsonElement abValuesJson = root.get("abValueMap");
                    JsonObject abValues = null;
                    if (abValuesJson != null) {
                        abValues = abValuesJson.getAsJsonObject();
                    }

                    JsonObject paramValues = (JsonObject) root.get("paramValueMap");
                    isCacheValid = isCacheSame(paramValues);

                    if (isCacheValid) {
                        if (!cache.mergeCachedParams(context, abValues)) {
                            return new ApplyResult(false, false);
                        }
                    } else {
                        // The hash and params are saved only after the applier succeeds, so a
                        // failed apply keeps the previous cache.
                        if (!applier.apply(context, root)) {
                            ConfigStorage.logOnlineParams("请求OSS过程出现异常，本次请求不生效。");
                            return new ApplyResult(false, false);
                        }

                        saveRequestHash(root);
                        cache.cacheParams(context, paramValues, abValues);
                    }
                    success = true;
                }
            }
        } catch (Exception e) {
            ConfigStorage.logOnlineParams("" + e);
        }

        return new ApplyResult(success, isCacheValid);
    }
}
