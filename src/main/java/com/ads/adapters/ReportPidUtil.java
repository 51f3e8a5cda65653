package com.ads.adapters;

import com.applovin.mediation.MaxAd;

import config.AdPlatConfig;
import config.AdzConfig;

/** The report id of a MAX show: the child report id of the zone's MAX platform. */
public class ReportPidUtil {
    /**
     * The zone's first MAX platform gives its virId; a zone without one falls back to the shown
     * ad's network placement.
     */
    public static String getReportPid(MaxAd ad, AdzConfig adzConfig, boolean isBidding) {
        for (AdPlatConfig plat : adzConfig.plats) {
            if (plat.platId == MaxRewardedAdapter.ADPLAT_ID) {
                return plat.virId;
            }
        }
        return ad.getNetworkPlacement();
    }
}
