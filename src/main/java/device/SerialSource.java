package device;

import android.annotation.SuppressLint;
import android.os.Build;

/** The device serial, when the app may read it. */
public class SerialSource {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        // getSerial throws a SecurityException when the app lacks the permission; that becomes "".
        try {
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }
}
