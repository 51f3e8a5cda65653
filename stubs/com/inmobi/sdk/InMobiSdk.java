/* Stand-in for InMobi's SDK entry (the InMobi SDK is not served): it starts with an account id and keeps the privacy flags it is given. */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {
    public static JSONObject consent;
    public static boolean ageRestricted;

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        consent = consentObject;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onInitializationComplete(accountId == null || accountId.isEmpty() ? new Error("account id is required") : null));
    }

    public static void setIsAgeRestricted(boolean restricted) {
        ageRestricted = restricted;
    }
}
