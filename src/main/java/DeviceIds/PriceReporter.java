/*
 * Wraps one float price in a map under "value" and logs it as the "purchase" event through
 * FirebaseHelper.logEventMap; no currency goes with it.
 */
package DeviceIds;

import java.util.HashMap;

import app.statistic.FirebaseHelper;

/** A product's price to Firebase as its "purchase" value. */
public class PriceReporter {
    private static final PriceReporter instance = new PriceReporter();

    public static PriceReporter getInstance() {
        return instance;
    }

    public void reportPrice(float price) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", price);
        FirebaseHelper.logEventMap("purchase", params);
    }
}
