/*
 * Starts the SDK from the Application's onCreate in a fixed order, and exposes small static
 * helpers for the app type, the debug flag, debug logging and integer preferences. The static
 * curApp is set only during onCreate, so curApp() returns null before then.
 */
package com.common.common;

import android.app.Application;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.tasker.LaunchDispatcher;
import com.common.tasks.ThreatMonitorTask;
import com.common.tasks.UattConfigTask;
import com.common.tasks.WelcomeHelperTask;

import app.core.ChannelConfig;
import app.core.UserAppHelper;
import app.util.AppLaunchTracker;
import app.util.DevLog;
import app.util.LaunchTracker;

/**
 * The SDK's Application, declared in the manifest: its onCreate sets the SDK going.
 */
public class UserApp extends Application {
    private static UserApp curApp;

    public static UserApp curApp() {
        return curApp;
    }

    public static void LogD(String tag, String msg) {
        DevLog.logDebug(tag, msg);
    }

    public static String getAppType() {
        return ChannelConfig.appType.name;
    }

    public static boolean isDebugVersion() {
        return ChannelConfig.debugMode;
    }

    /**
     * Integer preferences go to SharedPreferencesUtil's default store, with this Application as
     * the context.
     */
    public int getSharePrefParamIntValue(String key, int def) {
        return SharedPreferencesUtil.getInstance().getInt(this, key, def);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(this, key, value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Launch start is recorded before any other set-up, so the recorded start comes before
        // everything else onCreate does.
        AppLaunchTracker.recordLaunchStart();
        // curApp is set before UserAppHelper.init and the launch tasks run, so code they call can
        // already reach it through curApp().
        curApp = this;
        UserAppHelper.getInstance().init(this);
        LaunchTracker.getInstance().recordLaunch(this);
        // The three tasks go to LaunchDispatcher together, and start only after init and the
        // launch record.
        new LaunchDispatcher(new UattConfigTask(), new ThreatMonitorTask(), new WelcomeHelperTask()).start();
        LogD("COM-UserApp", "onCreate");
    }
}
