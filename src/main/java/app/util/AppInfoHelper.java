/*
 * Returns DeviceInfoSource's info string and does not use the passed context.
 */
package app.util;

import android.content.Context;

import device.DeviceInfoSource;

public class AppInfoHelper {
    public static String getAppInfo(Context context) {

        return DeviceInfoSource.getInfo();
    }
}
