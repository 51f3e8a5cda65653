/*
 * Gathers static one-line wrappers that pass calls on to the SDK's logging, crash reporting,
 * online config, statistics and install tracking helpers, so other modules reach them through one
 * class. The only state it keeps is adzConfigAppId, which starts empty and is read back unchanged
 * by getAdzConfigAppId.
 */
package com.common.common;

import android.content.Context;

import com.common.common.utils.AppRuntimeException;

import java.util.HashMap;

import app.core.ReflectConstants;
import app.core.UserAppHelper;
import app.onlineconfig.OnlineConfigManager;
import app.statistic.BuglyHelper;
import app.statistic.StatisticHelper;
import app.statistic.StatisticReporter;
import app.statistic.UserPropertyProvider;
import app.util.AppInstallInfo;
import app.util.DevLog;
import app.util.LaunchTracker;

/** The SDK's front for errors, online params, events and install facts. */
public class ErrorReporter {
    /** The app id of the ads config, set when the ads module has loaded it. */
    public static String adzConfigAppId = "";

    public static String getAdzConfigAppId() {
        return adzConfigAppId;
    }

    /**
     * The message is logged and also sent to the crash reporter inside an AppRuntimeException, so
     * it appears there as a caught exception whose text is the message. The context argument is
     * not used.
     */
    public static void reportError(Context context, String message) {
        DevLog.errorLog("COM-ErrorReporter", message);
        BuglyHelper.reportCaughtException(new AppRuntimeException(message));
    }

    public static String getOnlineConfigParams(String key) {
        return OnlineConfigManager.getInstance().getParam(key);
    }

    /**
     * Uses the Application context from UserAppHelper rather than a caller's context, so callers
     * need not supply one.
     */
    public static void onEvent(String eventId, String label) {
        StatisticHelper.reportEventLabel(UserAppHelper.getApplicationContextValue(), eventId, label);
    }

    public static void onNewEvent(String eventId) {
        StatisticHelper.reportEvent(eventId);
    }

    /**
     * The params and platforms arguments pass through unchanged to reportEventWithFlags.
     */
    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] platforms) {
        StatisticHelper.reportEventWithFlags(eventId, params, platforms);
    }

    /**
     * Returns what AppInstallInfo.isVersionUnchanged reports for this context.
     */
    public static boolean isInstallVersion(Context context) {
        return AppInstallInfo.getInstance().isVersionUnchanged(context);
    }

    public static String getInstallVersion(Context context) {
        return AppInstallInfo.getInstance().getInstallVersion(context);
    }

    public static int getLauncherDays(Context context) {
        return LaunchTracker.getInstance().getDaysSinceFirstPlay(context);
    }

    /**
     * The flag is read through ReflectConstants under the key "isAdsABTest", and false is the
     * default passed in.
     */
    public static boolean isAdsABTest() {
        return ReflectConstants.getBoolean("isAdsABTest", false);
    }

    /**
     * 1 is the default level passed to getDebugLevel.
     */
    public static int getAppDebugStatic() {
        return UserAppHelper.getDebugLevel(1);
    }

    /** Sends what is still queued before the process is killed. */
    public static void onKillProcess(Context context) {
        // Statistics are flushed first, then user properties, and both are flushed on the thread
        // that calls this.
        StatisticReporter.getInstance().flush();
        UserPropertyProvider.flush();
    }
}
