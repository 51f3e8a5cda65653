/*
 * Bridges Java to native code. The static methods delegate to com.common.UserAppEnv, which shares
 * this simple name. Each helper calls the native method on this instance in SDK builds, or on the
 * object returned by getAppEnv otherwise. The native methods need their library loaded before any
 * call.
 */
package com.common.common;

import app.core.UserAppHelper;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

@Keep
public class UserAppEnv {
    public static final String TAG = "COM-UserAppEnv";
    /**
     * These public static fields are not assigned anywhere in this class.
     */
    public static Context appContext;

    public static UserAppEnv appJni;

    public native Object jniCall(String funId, Object inputParams);

    public native String sendAndRecvByClient(String message, String from, String to, int anchor);

    public native boolean sendDataByClient(String message, String from, String to, int anchor);

    /**
     * Synchronizes on this class and then returns the instance from com.common.UserAppEnv, a
     * different type from this one.
     */
    public static synchronized com.common.UserAppEnv getAppEnv() {
        return com.common.UserAppEnv.getAppEnv();
    }

    public static Context getAppMain() {
        return com.common.UserAppEnv.getAppMain();
    }

    public static AssetManager getAssetManager() {
        return com.common.UserAppEnv.getAssetManager();
    }

    public static void initStaticLibrary(Context context) {
        com.common.UserAppEnv.initStaticLibrary(context);
    }

    /**
     * The helpers share one rule: only the app type decides whether this object or the delegate's
     * instance runs the native call.
     */
    public Object jniCallHelper(String funId, Object inputParams) {
        if(AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            return jniCall(funId, inputParams);
        } else {
            return getAppEnv().jniCall(funId, inputParams);
        }
    }

    public Object sendAndRecvByClientHelper(String message, String from, String to, int anchor) {
        if(AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            return sendAndRecvByClient(message, from, to, anchor);
        } else {
            return getAppEnv().sendAndRecvByClient(message, from, to, anchor);
        }
    }

    /**
     * Returns the native boolean boxed as an Object.
     */
    public Object sendDataByClientHelper(String message, String from, String to, int anchor) {
        if(AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            return sendDataByClient(message, from, to, anchor);
        } else {
            return getAppEnv().sendDataByClient(message, from, to, anchor);
        }
    }
}
