/*
 * Sends one GET request for the device's location through the shared Volley queue, and hands
 * either the raw response text or the error to a callback.
 */
package com.common.common.utils;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;

import app.core.UserAppHelper;

/** Asks the location service where this device is; the reply is JSON with "isoCode". */
public class GeoLocationUtils {
    public interface RequestCallback {
        void onFail(String error);

        void onSuccess(String json);
    }

    /**
     * The path is relative. Overriding getBizName with the LOCATION biz name is what lets the
     * queue route the request to that service's host. On success the body is passed on unchanged.
     * On failure onFail gets String.valueOf of the Volley error, which is "null" when the error is
     * null.
     */
    public static void requestLocation(final RequestCallback callback) {
        StringRequest request = new StringRequest(Request.Method.GET, "/location/v1/ip",
                callback::onSuccess, error -> callback.onFail(String.valueOf(error))) {
            @Override
            public String getBizName() {
                return HostConstants.LOCATION.getBizName();
            }
        };
        // The queue is obtained with the Application context, so callers need no context.
        VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).addToRequestQueue(request);
    }
}
