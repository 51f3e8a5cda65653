/*
 * Stand-in for Mintegral's SDK entry (the Mintegral SDK is not served): set going with an app id
 * and key, or refused without them; it keeps the privacy flags it is given.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    public boolean coppa;
    public boolean consent;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isEmpty(config.get("appId")) || isEmpty(config.get("appKey"))) {
                listener.onInitFail("app id and key are required");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    public void setConsentStatus(Context context, boolean consent) {
        this.consent = consent;
    }

    public void setCoppaStatus(Context context, boolean coppa) {
        this.coppa = coppa;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
