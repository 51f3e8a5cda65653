package utils;

import com.applovin.mediation.MaxAd;
import com.jh.bean.MaxPriceBean;

import java.util.Map;

import app.util.EncodeUtil;
import config.AdPlatConfig;
import config.AdzConfig;

/**
 * MAX prices: a fill's second price is the best config price in the zone under its revenue, with
 * the zone's lowest price as the backup; a purchase is reported when the revenue reaches the
 * zone's price filter for its platform.
 */
public class MaxPriceUtil {
    private static final MaxPriceUtil instance = new MaxPriceUtil();

    public static MaxPriceUtil getInstance() {
        return instance;
    }

    public MaxPriceBean getMaxPriceBean(MaxAd maxAd, AdzConfig adzConfig, boolean isBidding, int platId, int adzPlat, double revenue) {
        double second = 0;
        double lowest = 0;
        for (AdPlatConfig plat : adzConfig.plats) {
            // Strictly under the revenue: with prices 0.5, 1.0 and 2.0 and revenue 1.5, second is
            // 1.0 and lowest 0.5.
            if (plat.price < revenue && plat.price > second) {
                second = plat.price;
            }
            // A lowest of 0 means unset, so a platform priced 0 is replaced by the next one; an
            // empty zone leaves both at 0.
            if (lowest == 0 || plat.price < lowest) {
                lowest = plat.price;
            }
        }
        return new MaxPriceBean(platId, second, lowest, adzPlat);
    }

    public static boolean canReportPurchase(double revenue, int adzPlat, Map<String, String> priceFilterMap) {
        // Equal to the filter is enough: revenue 0.5 against a filter of "0.5" reports.
        return revenue >= EncodeUtil.parseFloat(priceFilterMap.get(String.valueOf(adzPlat)), 0);
    }

    /** The platform id of a MAX network: AppLovin's own fills 760, its exchange 805, others 0. */
    public static int getAdzPlatByName(String networkName) {
        if ("AppLovin".equals(networkName)) {
            return 760;
        }
        return "APPLOVIN_EXCHANGE".equals(networkName) ? 805 : 0;
    }
}
