package utils;

import adconfig.AdConfigManager;
import config.AdPlatConfig;
import config.AdVirIds;
import config.AdzConfig;

/** The report ids of a MAX fill: those of the zone platform whose unit id (first of adIdVals) is the MAX unit. */
public class BiddingReportUtil {
    private static final BiddingReportUtil instance = new BiddingReportUtil();

    public static BiddingReportUtil getInstance() {
        return instance;
    }

    /** The child report id of the unit's platform in the zone; the unit id itself when the zone has none. */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig adzConfig, String unitId, boolean isBidding) {
        AdPlatConfig plat = platOf(adzConfig, unitId);
        return plat == null ? unitId : plat.virId;
    }

    public AdVirIds getMaxVirIdsByUnitid(String childPid, String unitId) {
        AdVirIds ids = new AdVirIds();
        ids.virId = childPid;
        // Every zone is scanned and the last match wins; with no match only virId is set here.
        for (AdzConfig zone : AdConfigManager.getInstance().zones) {
            AdPlatConfig plat = platOf(zone, unitId);
            if (plat != null && plat.virId.equals(childPid)) {
                ids.platId = plat.platId;
                ids.adzPlat = plat.platId;
            }
        }
        return ids;
    }

    private static AdPlatConfig platOf(AdzConfig zone, String unitId) {
        // Platforms are tried in zone order and the first match is returned; null when none
        // matches.
        for (AdPlatConfig plat : zone.plats) {
            // Only the first comma-separated id counts: for adIdVals "a,b" the unit id must be
            // "a".
            if (plat.adIdVals.split(",")[0].equals(unitId)) {
                return plat;
            }
        }
        return null;
    }
}
