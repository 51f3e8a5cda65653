package logging;

import app.util.DevLog;

/** The ads module's debug log, through the SDK's DevLog. */
public class DebugLogger {
    /**
     * Each method logs under its own tag, so the two streams can be filtered apart.
     */
    public static void LogDByDebug(String msg) {
        DevLog.logDebug("COM-Ads", msg);
    }

    public static void LogDByAdMobDebug(String msg) {
        DevLog.logDebug("COM-AdMob", msg);
    }
}
