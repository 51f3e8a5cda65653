/*
 * Builds a revenue parameter map and sends it as an "in_app_purchase" event through
 * StatisticHelper.reportEventWithFlags with flag 1. Both public methods use the private builder,
 * and the dry-run variant adds order details to the built map before sending.
 */
package DeviceIds;

import java.util.HashMap;

import app.statistic.StatisticHelper;

/** Revenue in cents to the own event server, as an "in_app_purchase" with action "revenue". */
public class GravityReporter {
    private static final GravityReporter instance = new GravityReporter();

    public static GravityReporter getInstance() {
        return instance;
    }

    public void track(int cents, String currency, String orderId, String payType, String payChannel) {
        StatisticHelper.reportEventWithFlags("in_app_purchase", revenue(cents, currency, orderId, payType, payChannel, false), 1);
    }

    /**
     * Sends the same event with dry_run set to true and three extra keys written into the
     * builder's map; none of these three keys overlaps a key the builder sets.
     */
    public void trackDryRun(int cents, String currency, String orderId, String payType, String payChannel, int quantity,
                            String contentId, String orderType) {
        HashMap<String, Object> params = revenue(cents, currency, orderId, payType, payChannel, true);
        params.put("quantity", quantity);
        params.put("content_id", contentId);
        params.put("order_type", orderType);
        StatisticHelper.reportEventWithFlags("in_app_purchase", params, 1);
    }

    /**
     * Every event gets the same seven keys. The amount stays an int in cents, so 4.99 arrives as
     * 499.
     */
    private static HashMap<String, Object> revenue(int cents, String currency, String orderId, String payType,
                                                   String payChannel, boolean dryRun) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "revenue");
        params.put("amount_cents", cents);
        params.put("currency", currency);
        params.put("order_id", orderId);
        params.put("pay_type", payType);
        params.put("pay_channel", payChannel);
        params.put("dry_run", dryRun);
        return params;
    }
}
