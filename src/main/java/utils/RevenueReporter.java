/*
 * Collects the fields of one MAX ad revenue event in a map and sends them as a single statistics
 * event. The constructor sets six fields. The setters add optional fields, and calling a setter
 * again replaces its earlier value. reportMaxAppPurchase sends nothing when its flag is false, so
 * the caller decides before the call whether the event may go.
 */
package utils;

import java.util.HashMap;

import app.statistic.StatisticHelper;

/** A MAX show's revenue, reported to the statistics platforms as the event "max_ad_revenue" when it may be. */
public class RevenueReporter {
    private static final RevenueReporter instance = new RevenueReporter();

    public static RevenueReporter getInstance() {
        return instance;
    }

    public void reportMaxAppPurchase(RevenueBean bean, boolean canReport) {
        if (canReport) {
            StatisticHelper.reportEventWithFlags("max_ad_revenue", bean.params, 1);
        }
    }

    public static class RevenueBean {
        /**
         * Package-private so reportMaxAppPurchase can hand the map on. The keys become the event's
         * parameter names, and the values keep their boxed Java types (Double, Integer, String).
         */
        final HashMap<String, Object> params = new HashMap<>();

        public RevenueBean(double revenue, int platId, String adzCode, String networkName, int intToVideo, int videoToInt) {
            params.put("revenue", revenue);
            params.put("platId", platId);
            params.put("adzCode", adzCode);
            params.put("network", networkName);
            params.put("intToVideo", intToVideo);
            params.put("videoToInt", videoToInt);
        }

        public void setPrecisionTypeStr(String precision) {
            params.put("precision", precision);
        }

        public void setCreativeId(String creativeId) {
            params.put("creativeId", creativeId);
        }

        public void setCreativeIdPrimary(String creativeId) {
            params.put("creativeIdPrimary", creativeId);
        }

        public void setCreativeIdSdk(String creativeId) {
            params.put("creativeIdSdk", creativeId);
        }

        /**
         * The three rotation ids are stored together, and HashMap keeps a null id as a null value.
         */
        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            params.put("setId", setId);
            params.put("flowGroupId", flowGroupId);
            params.put("rotaId", rotaId);
        }

        public void setSecond_price_max(double price) {
            params.put("second_price_max", price);
        }

        public void setSecond_price_backup(double price) {
            params.put("second_price_backup", price);
        }

        public void setShowType(int showType) {
            params.put("showType", showType);
        }
    }
}
