/*
 * Stand-in for the maker's Volley fork's singleton: one request queue for the app, the request
 * interceptor and the APISIX keys the gateway encryption uses.
 */
package com.android.volley;

import android.content.Context;

public class VolleySingleton {
    private static VolleySingleton instance;
    static volatile RequestIntercepter intercepter;
    static String appId;
    static String appKey;
    static String publicKey;

    private final RequestQueue requestQueue = new RequestQueue();

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    public static void initEncryptionData(String apisixAppId, String apisixKey, String apisixPublicKey) {
        appId = apisixAppId;
        appKey = apisixKey;
        publicKey = apisixPublicKey;
    }
}
