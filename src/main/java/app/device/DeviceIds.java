/*
 * Sends milestone events through StatisticHelper with flag 1, each carrying the DevicesUtils
 * device id under "device_id". Names are built from a number: a launcher-day count of 3 gives
 * "day_3_start", and a time level of 2 gives "time_level_2".
 */
package app.device;

import android.content.Context;

import com.common.common.ErrorReporter;
import com.common.common.utils.DevicesUtils;

import java.util.HashMap;

import app.statistic.StatisticHelper;

/** Retention and online-time milestones reported to the own event server with the device id. */
public class DeviceIds {
    private static final DeviceIds instance = new DeviceIds();

    public static DeviceIds getInstance() {
        return instance;
    }

    public static String getValue() {
        return DevicesUtils.getDeviceId();
    }

    public void reportRetention(Context context) {
        report("day_" + ErrorReporter.getLauncherDays(context) + "_start");
    }

    public void reportTimeLevel(int level) {
        report("time_level_" + level);
    }

    private static void report(String eventName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", getValue());
        StatisticHelper.reportEventWithFlags(eventName, params, 1);
    }
}
