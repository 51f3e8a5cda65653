/* Stand-in for Vungle's VungleAds (the Vungle SDK is not served): set going with an app id, or refused without one. */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    public static void init(Context context, String appId, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onError(new VungleError(6, "app id is required"));
            } else {
                listener.onSuccess();
            }
        });
    }
}
