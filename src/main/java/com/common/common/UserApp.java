package com.common.common;

import android.app.Application;
import android.util.Log;

/**
 * The SDK's Application, declared in the manifest: its onCreate sets the SDK going.
 */
public class UserApp extends Application {
    private static UserApp curApp;

    public static UserApp curApp() {
        return curApp;
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
        LogD("COM-UserApp", "onCreate");
    }
}
