/*
 * Forwards a verified order's total price to AppsFlyerProvider2, with the order type, the content
 * id and the currency that PayConfig lists for that content id. An unverified order sends nothing.
 */
package DeviceIds;

import com.common.common.UserApp;

import app.analytics.AppsFlyerProvider2;
import pay.PayConfig;

/** A paid order's revenue to AppsFlyer, in the product's currency. */
public class PayReporter {
    private static final PayReporter instance = new PayReporter();

    public static PayReporter getInstance() {
        return instance;
    }

    public void report(String orderType, String contentId, String orderId, int quantity, String payChannel,
                       boolean verified, float totalPrice) {
        if (verified) {
            // The float totalPrice is passed unchanged, not in cents, and the currency is looked
            // up by contentId on each call.
            AppsFlyerProvider2.getInstance().reportRevenue(UserApp.curApp(), totalPrice, orderType, contentId,
                    PayConfig.getInstance().findItem(contentId).getCurrency());
        }
    }
}
