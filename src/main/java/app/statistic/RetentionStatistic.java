/*
 * Reports retention and online-time level events through StatisticReporter and ErrorReporter.
 * reportRetention sends one day_N_start event per day count since first play. A flag in shared
 * preferences, keyed by that count, stops the same count from being sent twice. Nothing is sent
 * until StatisticReporter is initialized.
 */
package app.statistic;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.Locale;

import app.util.DevLog;
import app.util.EncodeUtil;
import app.util.LaunchTracker;

public class RetentionStatistic {

    public static void logInfo(String s) {
        DevLog.logDebug(TAG, s);
    }

    public static void logError(String s) {
        DevLog.errorTag(TAG, s);
    }

    private static final String TAG = "COM-COMStatisticHelper";

    public static void reportRetention(Context context) {
        if (!StatisticReporter.isInitialized()) {
            logError("旧事件未初始化，暂不上报留存事件");
            return;
        }
        // With days = 3 the event is day_3_start; the stored flag for 3 then turns later calls
        // with the same count into a log line only.
        int days = LaunchTracker.getInstance().getDaysSinceFirstPlay(context);
        String key = String.format(Locale.ENGLISH, app.crypto.StringDecoder.decode(
                new byte[]{}, new byte[]{}), days);
        boolean isReport = EncodeUtil.toBoolean(SharedPreferencesUtil.getInstance().getString(context, key, String.valueOf(false)), false);
        if (!isReport) {
            String event = String.format(Locale.ENGLISH, "day_%d_start", days);
            com.common.common.ErrorReporter.onEvent("user_days", event);
            SharedPreferencesUtil.getInstance().setString(context, key, String.valueOf(true));
            logInfo(String.format(Locale.ENGLISH,
                    app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{}), days));
        } else {
            logInfo(String.format(Locale.ENGLISH, "%d日留存已经上报", days));
        }
    }

    /**
     * 时长等级事件
     */
    public static void reportTimeLevel(int timeLevel) {
        logInfo("上报给服务器时长累计事件：" + timeLevel);
        //打点给服务器上报 af_level_achieved
        StatisticReporter.recordLabel("af_level_achieved", "time_level_" + timeLevel);
    }
}
