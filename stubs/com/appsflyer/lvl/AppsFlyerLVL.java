/*
 * Stand-in for AppsFlyer's License Verification Library (com.appsflyer:lvl is not served), which
 * the AppsFlyer SDK calls: there is no licence service here, so every check is refused.
 */
package com.appsflyer.lvl;

import android.content.Context;

public class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("no licence service"));
    }
}
