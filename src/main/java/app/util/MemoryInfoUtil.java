/*
 * Turns byte counts into scaled numbers and logs the memory state of the device and of this
 * process. formatBytes divides by 1024 until the value is under one of the next unit, up to
 * terabytes, and rounds to two decimals half-up; only values below one kilobyte carry a unit
 * suffix. isLowMemory logs the system totals and a breakdown of the current process's PSS and
 * dirty pages, then returns the system's low-memory flag.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MemoryInfoUtil {
    public static String formatBytes(double numberBytes) {
        double kb = numberBytes / 1024;
        if (kb < 1) {
            // Example: 500 gives "500.0Byte", because a double is concatenated with its decimal
            // part.
            return numberBytes + "Byte";
        }
        double mb = kb/1024;
        if (mb < 1) {
            // Going through Double.toString rounds the printed digits; e.g. 1536 bytes gives kb =
            // 1.5 and returns "1.50".
            BigDecimal temp = new BigDecimal(Double.toString(kb));
            return temp.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        double gb = mb/1024;
        if (gb < 1) {
            BigDecimal temp = new BigDecimal(Double.toString(mb));
            return temp.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        double tb = gb/1024;
        if (tb < 1) {
            BigDecimal temp = new BigDecimal(Double.toString(gb));
            return temp.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        // Values of a terabyte or more stay in terabytes however large they are.
        BigDecimal temp = new BigDecimal(tb);
        return temp.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatKilobytes(double kilobytes) {
        // Example: 2048 KB becomes 2097152 bytes and returns "2.00", in megabytes.
        return formatBytes(kilobytes*1024);
    }

    private static void logMemory(String logInfo) {
        DevLog.logDebug("MemoryUtil",logInfo);
    }


    public static boolean isLowMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        logMemory("" + formatBytes(memoryInfo.totalMem));
        logMemory("" + formatBytes(memoryInfo.availMem));
        logMemory("系统剩余内存低于 " + formatBytes(memoryInfo.threshold) + " 时视为低内存运行");
        logMemory("系统是否处于低内存运行："+ memoryInfo.lowMemory);
        logProcessMemory(activityManager);
        // The log lines are side effects only; the result is the system's own flag, measured
        // against the threshold logged above.
        return memoryInfo.lowMemory;
    }

    private static void logProcessMemory(ActivityManager activityManager) {
        Debug.MemoryInfo[] memInfos =
                activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (memInfos.length > 0) {
            logMemory("-PSS memoryInfo,totalPss: " + formatKilobytes(memInfos[0].getTotalPss()));
            int dalvikPss = memInfos[0].dalvikPss;
            int dalvikPrivateDirty = memInfos[0].dalvikPrivateDirty;
            int dalvikSharedDirty = memInfos[0].dalvikSharedDirty;
            logMemory(" dalvikPss: " + formatKilobytes(dalvikPss));
            logMemory(" privateDirty: " + formatKilobytes(dalvikPrivateDirty));
            logMemory(" sharedDirty: " + formatKilobytes(dalvikSharedDirty));

            logMemory("\n");
            int nativePss = memInfos[0].nativePss;
            int nativePrivateDirty = memInfos[0].nativePrivateDirty;
            int nativeSharedDirty = memInfos[0].nativeSharedDirty;
            logMemory(" nativePss: " + formatKilobytes(nativePss));
            logMemory(" privateDirty: " + formatKilobytes(nativePrivateDirty));
            logMemory(" sharedDirty: " + formatKilobytes(nativeSharedDirty));

            int otherPss = memInfos[0].otherPss;
            int otherPrivateDirty = memInfos[0].otherPrivateDirty;
            int otherSharedDirty = memInfos[0].otherSharedDirty;
            logMemory(" otherPss: " + formatKilobytes(otherPss));
            logMemory(" privateDirty: " + formatKilobytes(otherPrivateDirty));
            logMemory(" sharedDirty: " + formatKilobytes(otherSharedDirty));
        }
    }
}
