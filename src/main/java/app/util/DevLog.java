/*
 * Decides once, in init, whether debug logging is on, then routes many small helpers into two
 * logcat printers. Most helpers go through printLog, which stays silent unless the stored flag or
 * UserAppHelper's debug mode is set. debugSdk and debugSdkTag go through printWithLevel, which
 * prints without checking either. Until init runs, enabled keeps its default of false.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.common.common.utils.SharedPreferencesUtil;

import app.core.ReflectConstants;
import app.core.ChannelConfig;
import app.core.UserAppHelper;

import java.io.File;

public class DevLog {
    /**
     * Holds the result of checkDebugEnabled as set by init; it is public, so other code can also
     * switch it.
     */
    public static boolean enabled;
    /**
     * Path of the marker file, filled in only when checkDebugEnabled reaches its last check.
     */
    public static String logFilePath;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debugDev(String message) {
        printLog("COM-SDK_DEV", message, 0);
    }

    public static void debugTag(String tag, String message) {
        printLog(tag, message, 0);
    }

    /**
     * Type 0 writes at debug, 1 at error and 2 at info priority; any other type, or a null tag or
     * message, prints nothing.
     */
    private static void printLog(String tag, String message, int type) {
        if (tag != null && message != null && (enabled || UserAppHelper.isDebugMode())) {
            switch (type) {
                case 0:
                    Log.d(tag, message);
                    break;
                case 1:
                    Log.e(tag, message);
                    break;
                case 2:
                    Log.i(tag, message);
                    break;
            }
        }
    }

    public static void debugSdk(String message) {
        debugSdkTag("COM-SDK", message);
    }

    public static void logDev(String message) {
        logDebug("COM-SDK_DEV", message);
    }

    public static void logDebug(String tag, String message) {
        printLog(tag, message, 0);
    }

    public static void errorDev(String message) {
        printLog("COM-SDK_DEV", message, 1);
    }

    /**
     * Checks sources in order and returns true at the first one that turns logging on, so later
     * checks, including the file lookup, are skipped.
     */
    private static boolean checkDebugEnabled(Context context) {
        if (ChannelConfig.debugMode) {
            return true;
        }
        String debugValue = SharedPreferencesUtil.getInstance().getString(context, "apptool_log", "");
        if ("true".equals(debugValue)) {
            return true;
        }
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            // Needs both the AppLocation constant to equal 1 and the adb_enabled secure setting to
            // be nonzero.
            if (ReflectConstants.getInt("AppLocation", 0) == 1 && Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) > 0) {
                return true;
            }
        }
        // A marker file on external storage turns debug logging on
        String strFilePath = CommonUtil.getAppKey(ChannelConfig.appType.name, context);
        // For an app key of abc, the path ends in APP_TOOLS/abc_CommonTestModel under the external
        // storage root.
        logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + strFilePath + "_CommonTestModel";
        return new File(logFilePath).exists();
    }

    public static void debugWithException(String tag, String message, Throwable throwable) {
        // The throwable must not be null; its message is appended with no separator, and a null
        // message adds the text null.
        printLog(tag, message + throwable.getMessage(), 0);
    }

    public static void errorTag(String tag, String message) {
        printLog(tag, message, 1);
    }

    public static void infoTag(String tag, String message) {
        printLog(tag, message, 2);
    }

    public static void errorLog(String tag, String message) {
        printLog(tag, message, 1);
    }

    public static void errorDevTag(String message) {
        errorTag("COM-SDK_DEV", message);
    }

    public static void init(Context context) {
        enabled = checkDebugEnabled(context);
    }

    public static void errorWithException(String tag, String message, Throwable throwable) {
        printLog(tag, message + throwable.getMessage(), 1);
    }

    public static void debugSdkTag(String tag, String message) {
        printWithLevel(tag, message, 0);
    }

    /**
     * Unlike printLog, this ignores the enabled flag, so SDK messages reach logcat whenever tag
     * and message are non-null.
     */
    private static void printWithLevel(String tag, String message, int level) {
        if (tag == null || message == null) {
            return;
        }
        switch (level) {
            case 0:
                Log.d(tag, message);
                return;
            case 1:
                Log.e(tag, message);
                return;
            case 2:
                Log.i(tag, message);
                Log.e(tag, message);
                return;
            default:
                return;
        }
    }
}
