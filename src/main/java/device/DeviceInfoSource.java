/*
 * Reads device facts through Android's platform APIs, fetching the application context from
 * UserAppHelper on every call. The subscriber id, IMEI and boot id getters catch any exception and
 * return "" instead, so a missing permission or an unreadable file gives an empty string. The
 * android id, operator and info getters have no such guard and let exceptions through. getInfo
 * joins manufacturer, model, release, SDK level, package name and network type into one readable
 * line.
 */
package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

import app.core.UserAppHelper;

/** Device facts from Android's own APIs; a value the app may not read is "". */
public class DeviceInfoSource {
    private static Context context() {
        return UserAppHelper.getApplicationContextValue();
    }

    /**
     * Looks up the telephony service afresh on each call rather than caching it, so it always uses
     * the current application context.
     */
    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        // Without the phone-state permission getSubscriberId throws SecurityException, which the
        // catch turns into "".
        try {
            return telephony().getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            return telephony().getImei();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsName() {
        return System.getProperty("os.name", "");
    }

    public static String getNetworkOperator() {
        return telephony().getNetworkOperator();
    }

    public static String getSimOperator() {
        return telephony().getSimOperator();
    }

    public static String getOperatorFallback() {
        return telephony().getNetworkOperatorName();
    }

    /** The OAID needs a vendor SDK that this build does not carry. */
    public static String getOaid() {
        return "";
    }

    public static String getBootId() {
        // try-with-resources closes the reader on every path. An empty file makes readLine return
        // null, which gives "", and trim drops the trailing newline.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getInfo() {
        // Example shape: "Maker Model, Android 13 (33), com.example.app wifi"; the last part is
        // whatever UserAppHelper.getNetworkType returns.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + "), " + context().getPackageName() + " "
                + UserAppHelper.getNetworkType(context());
    }
}
