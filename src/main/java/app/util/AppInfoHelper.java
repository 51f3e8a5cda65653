package app.util;

import android.content.Context;

import app.feedback.DeviceInfoSource;

public class AppInfoHelper {
    public static String getAppInfo(Context context) {

        return DeviceInfoSource.getInfo();
    }
}
