/*
 * Stand-in for the maker's native library (libUserAppEnv), which cannot be had: jniCall hands its
 * input back as text, so what the library would encrypt or decrypt passes through unchanged.
 */
package com.common;

import android.content.Context;
import android.content.res.AssetManager;

public class UserAppEnv {
    private static UserAppEnv appEnv;
    private static Context appMain;

    public static synchronized UserAppEnv getAppEnv() {
        if (appEnv == null) {
            appEnv = new UserAppEnv();
        }
        return appEnv;
    }

    public static Context getAppMain() {
        return appMain;
    }

    public static AssetManager getAssetManager() {
        return appMain == null ? null : appMain.getAssets();
    }

    public static void initStaticLibrary(Context context) {
        appMain = context;
    }

    public Object jniCall(String funId, Object inputParams) {
        return String.valueOf(inputParams);
    }

    public String sendAndRecvByClient(String message, String from, String to, int anchor) {
        return message;
    }

    public boolean sendDataByClient(String message, String from, String to, int anchor) {
        return message != null;
    }
}
