package com.ads.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The MAX ads loaded ahead, each under its cache key with its deadline guard. */
public class AdCacheManager {
    private static final Map<String, MaxTimeOutAdHelper> maxAds = new ConcurrentHashMap<>();

    /**
     * Drops the ad under this key; an absent key is a no-op, and a null key throws because
     * ConcurrentHashMap takes no nulls.
     */
    public static void removeMaxAds(String adsKey) {
        maxAds.remove(adsKey);
    }
}
