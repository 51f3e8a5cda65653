/*
 * Reads the ads config asset once into fields and maps that the ad code queries. load parses the
 * JSON with Gson, picks each zone's class from its adzType and keeps the zones in file order. It
 * also flattens each zone's platforms into ChildConfig entries keyed by adzId followed by virId.
 * getZone scans that list and getChildConfig rebuilds the same concatenated key. Until load has
 * run, the getters return only empty collections, false flags and the empty appId.
 */
package adconfig;

import android.content.Context;

import com.common.common.ErrorReporter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.FileUtil;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdzConfig;
import config.AdzConfigList;
import model.ChildConfig;

/**
 * The ads config, from assets/adsConfig.json: the app id, the zones with their platforms, the
 * child platforms the reports look up, and the cache and zone-swap switches.
 */
public class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();

    public String appId = "";
    public String mInterName = "";
    public final Map<String, ChildConfig> admobChildConfigs = new HashMap<>();
    public final List<AdzConfig> zones = new ArrayList<>();
    /**
     * Keys join the zone's adzId and the platform's virId with no separator, so adzId "101" with
     * virId "2" is stored as "1012".
     */
    private final Map<String, ChildConfig> childConfigs = new HashMap<>();
    private boolean videoCacheOptimization;
    private boolean interCacheOptimization;
    private boolean intToVideo;
    private boolean videoToInt;

    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * The method is synchronized, so concurrent first calls cannot both fill the zones list.
     */
    public synchronized void load(Context context) {
        // A non-empty zones list marks the config as loaded, so later calls return at once. A
        // missing asset leaves every field at its default.
        if (!zones.isEmpty() || !FileUtil.assetExists(context, "adsConfig.json")) {
            return;
        }
        JsonObject root = JsonParser.parseString(FileUtil.readAssetAsString(context, "adsConfig.json")).getAsJsonObject();
        Gson gson = new Gson();
        // appId and zones are read without a has check. The flags default to false and interName
        // to an empty string when absent.
        appId = root.get("appId").getAsString();
        mInterName = root.has("interName") ? root.get("interName").getAsString() : "";
        videoCacheOptimization = root.has("videoCacheOptimization") && root.get("videoCacheOptimization").getAsBoolean();
        interCacheOptimization = root.has("interCacheOptimization") && root.get("interCacheOptimization").getAsBoolean();
        intToVideo = root.has("intToVideo") && root.get("intToVideo").getAsBoolean();
        videoToInt = root.has("videoToInt") && root.get("videoToInt").getAsBoolean();
        for (com.google.gson.JsonElement element : root.getAsJsonArray("zones")) {
            JsonObject zone = element.getAsJsonObject();
            int type = zone.get("adzType").getAsInt();
            // adzType 0 parses as AdPlatConfig2, adzType 4 as AdzConfigList, and any other value
            // as plain AdzConfig.
            AdzConfig config = gson.fromJson(zone, type == 0 ? AdPlatConfig2.class : type == 4 ? AdzConfigList.class : AdzConfig.class);
            zones.add(config);
            for (AdPlatConfig plat : config.plats) {
                // When two platforms produce the same combined key, the later one replaces the
                // earlier entry.
                childConfigs.put(config.adzId + plat.virId, child(config, plat));
            }
        }
        // The app id is handed to ErrorReporter only after every zone has parsed.
        ErrorReporter.adzConfigAppId = appId;
    }

    /**
     * Copies the zone's fields and the platform's ids into a new ChildConfig. platId fills
     * platformId, pPlatId and adzPlat alike.
     */
    private static ChildConfig child(AdzConfig zone, AdPlatConfig plat) {
        ChildConfig child = new ChildConfig();
        child.adzType = zone.adzType;
        child.adzCode = zone.adzCode;
        child.adzId = zone.adzId;
        child.adzUnionType = zone.adzUnionType;
        child.timesLimit = zone.timesLimit;
        child.showTimeOut = zone.showTimeOut;
        child.setId = zone.setId;
        child.flowGroupId = zone.flowGroupId;
        child.rotaId = zone.rotaId;
        child.platformId = plat.platId;
        child.pPlatId = plat.platId;
        child.adzPlat = plat.platId;
        child.virId = plat.virId;
        return child;
    }

    /** The zone of the given type and code, or null. */
    public AdzConfig getZone(int adzType, String adzCode) {
        for (AdzConfig zone : zones) {
            // Zones are checked in file order, so the first zone matching both type and code wins.
            if (zone.adzType == adzType && zone.adzCode.equals(adzCode)) {
                return zone;
            }
        }
        return null;
    }

    /**
     * Concatenates remoteType then idKey, matching the adzId + virId key that load stores.
     */
    public ChildConfig getChildConfig(String remoteType, String idKey) {
        return childConfigs.get(remoteType + idKey);
    }

    public boolean isOpenVideoCacheOptimization() {
        return videoCacheOptimization;
    }

    public boolean isOpenInterCacheOptimization() {
        return interCacheOptimization;
    }

    public boolean isIntToVideo() {
        return intToVideo;
    }

    public boolean isVideoToInt() {
        return videoToInt;
    }
}
