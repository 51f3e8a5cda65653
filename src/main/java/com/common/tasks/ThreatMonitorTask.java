/*
 * Runs root, packet-capture and repackaging checks in the background and reports their results as
 * one statistics event, at most once every three days. run() waits 30 seconds, then hands
 * uploadEvent to a background task. uploadEvent runs the three boolean checks and reports them
 * together with the last matched path, sent as msg. The file and proc helpers store whatever they
 * match in the shared detectedThreatPath field. Shared preferences under one tag hold both the
 * last report time and a cached root path that later runs reuse without probing again.
 */
package com.common.tasks;

import app.core.UserAppHelper;

import app.statistic.StatisticHelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.tasker.LaunchTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

import app.util.DevLog;

import app.network.NetworkStatus;

import executor.BackgroundTask;
import executor.TaskExecutor;

/**
 * 安全威胁检测任务：Root、抓包和重打包检测并上报
 */
public class ThreatMonitorTask extends LaunchTask {
    private static final String TAG = "ThreatMonitorTask";
    /**
     * Holds the last matched path. It is written by checkSingleFile, checkProcFile and the cache
     * read in checkRootStatus, and it stays empty when nothing matched. It is never reset, so each
     * new hit replaces the earlier one.
     */
    private String detectedThreatPath = "";

    /**
     * Base64 text that decode() turns into '|'-separated paths, which checkMagiskExists probes in
     * order.
     */
    private static final String MAGISK_PATHS = "L3NiaW4vbWFnaXNraW5pdHwvY2FjaGUvLmRpc2FibGVfbWFnaXNrfC9kZXYvbWFnaXNrL2ltZ3wvc2Jpbi8ubWFnaXNrfC9jYWNoZS9tYWdpc2subG9nfC9kYXRhL2FkYi9tYWdpc2t8L3N5c3RlbS9ldGMvaW5pdC9tYWdpc2t8L3N5c3RlbS9ldGMvaW5pdC9tYWdpc2sucmM=";
    /**
     * Base64 text that decode() turns into '|'-separated paths, which checkSuFilesExist probes in
     * order.
     */
    private static final String SU_PATHS = "L3N5c3RlbS9iaW4vc3V8L3N5c3RlbS94YmluL3N1fC9zYmluL3N1fC9zYmluL2RhZW1vbnN1fC9zYmluL2Jhbmtfc3BhfC9zYmluL2JhbmswMzAxfC9zYmluL2JhbmtmcmVlfC9zYmluL2ZyZWViYW5rfC9zYmluL2ZyZWVyb290fC9zYmluL3NwYXBhX3N1fC9zYmluX29yaWd8L3N5c3RlbS8uYmFzaC8uc3N1fC9zeXN0ZW0vYXBwL1N1cGVyVXNlci5hcGt8L3N5c3RlbS9iaW4vLjIyMi8uc3V8L3N5c3RlbS9iaW4vLmV4dC8uc3V8L3N5c3RlbS9iaW4vLmdvb2Qtam9iLy5zdXwvc3lzdGVtL2Jpbi8uc3BhcGEvLnN1fC9zeXN0ZW0veGJpbi9zdWdvdGV8L2RhdGEvZGF0YS9iaW4vc3V8L2RhdGEvZGF0YS9pbi9zdXwvZGF0YS9kYXRhL24vYnN0ay9zdXwvZGF0YS9kYXRhL3hiaW4vc3V8L3Jlcy9zdXwvZGF0YS9sb2NhbC9iaW4vc3V8L2RhdGEvbG9jYWwvc3V8L2RhdGEvbG9jYWwveGJpbi9zdXwvc3lzdGVtL3N1fC9kYXRhL3N1fC9zdS9iaW4vc3V8L3N1L2Jpbi9zdXNofC9zeXN0ZW0vYmluL2ZhaWxzYWZlL3N1fC9zeXN0ZW0vc2Jpbi9zdXwvc3lzdGVtL3NkL3hiaW4vc3V8L3N5c3RlbS94YmluL25veHN1fC92ZW5kb3IvYmluL3N1fC9zeXN0ZW0vZXRjLy5pbnN0YWxsZWRfc3VfZGFlbW9ufC9zeXN0ZW0vZXRjLy5oYXNfc3VfZGFlbW9ufC9zeXN0ZW0veGJpbi9zdWdvdGUtbWtzaHwvc3lzdGVtL3hiaW4vc3Vwb2xpY3l8L3N5c3RlbS9ldGMvaW5pdC5kLzk5U3VwZXJTVURhZW1vbnwvc3lzdGVtLy5zdXBlcnN1fC9wcm9kdWN0L2Jpbi9zdXwvYXBleC9jb20uYW5kcm9pZC5ydW50aW1lL2Jpbi9zdXwvYXBleC9jb20uYW5kcm9pZC5hcnQvYmluL3N1fC9zeXN0ZW1fZXh0L2Jpbi9zdXwvc3lzdGVtL3hiaW4vYnN0ay9zdXwvc3lzdGVtL2FwcC9TdXBlclVzZXIvU3VwZXJVc2VyLmFwa3wvc3lzdGVtL3hiaW4vbXVfYmFrfC9vZG0vYmluL3N1fC92ZW5kb3IveGJpbi9zdXwvc3lzdGVtL2Jpbi8uZXh0L3N1fC9zeXN0ZW0vdXNyL3dlLW5lZWQtcm9vdC9zdXwvY2FjaGUvc3V8L2Rldi9zdXwvc3lzdGVtL2Jpbi9jcGhfc3V8L2Rldi9jb20ua291c2hpa2R1dHRhLnN1cGVydXNlci5kYWVtb258L3N5c3RlbS94YmluL2RhZW1vbnN1fC9zYmluLy5taWFuanV8L3NiaW4vbnZzdXwvc3lzdGVtL2Jpbi8uaGlkL3N1fC9zeXN0ZW0vYWRkb24uZC85OS1tYWdpc2suc2g=";

    private static final String SP_BIZ_TAG = "threat_detection";
    private static final String SP_KEY_LAST_REPORT_TIME = "last_report_time";
    private static final String SP_KEY_DETECTED_THREAT_PATH = "detected_threat_path";

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, computed in int arithmetic and well inside int
     * range before it widens to long.
     */
    private static final long REPORT_INTERVAL_MILLIS = 3 * 24 * 60 * 60 * 1000; // 3天

    /**
     * Reads the static PackageInfo.CREATOR by reflection and compares the class name of its class
     * loader with that of the system class loader. A null creator, a null loader or any Throwable
     * yields false, so this check cannot abort the report.
     */
    private boolean checkApkPackageInfoCreator() {
        try {
            final Field field = PackageInfo.class.getField("CREATOR");
            field.setAccessible(true);
            final Object creatorObj = field.get(null);
            
            if (creatorObj == null) {
                DevLog.logDebug(TAG, "PackageInfo.CREATOR is null, skipping check.");
                return false;
            }

            final ClassLoader creatorClassLoader = creatorObj.getClass().getClassLoader();
            final ClassLoader expectedClassLoader = ClassLoader.getSystemClassLoader();
            
            if (expectedClassLoader == null || creatorClassLoader == null) {
                DevLog.logDebug(TAG, "ClassLoader is null, skipping check.");
                return false;
            }

            if (expectedClassLoader.getClass().getName().equals(creatorClassLoader.getClass().getName())) {
                DevLog.logDebug(TAG, "Apk签名验证失败！Apk签名方法被替换!");
                return true;
            }
            return false;
        } catch (Throwable ex) {
            DevLog.debugWithException(TAG, "checkApkPackageInfoCreator error: " + ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * 检查文件列表是否存在
     */
    private boolean checkFilesExist(String[] files, String label) {
        // Stops at the first path that exists, so detectedThreatPath holds the earliest hit in
        // array order. An empty array returns false.
        for (final String file : files) {
            if (checkSingleFile(file, label)) return true;
        }
        return false;
    }

    /**
     * 检查 Magisk 是否存在
     */
    private boolean checkMagiskExists() {
        DevLog.logDebug(TAG, "开始Magisk检测...");

        // 1. 检查已知的 Magisk 相关路径
        final String[] magiskPaths = decode(MAGISK_PATHS);
        // Each step short-circuits, so a hit on a listed path skips the hidelist probe and both
        // proc scans.
        if (checkFilesExist(magiskPaths, "Magisk文件")) {
            return true;
        }

        // 2. 检查 Magisk 隐藏列表文件
        if (checkSingleFile("/sbin/.core/img/.core/hidelist", "Magisk隐藏列表")) {
            return true;
        }

        // 3. 检查 /proc/self/maps
        if (checkProcMaps()) {
            return true;
        }
        
        // 4. 检查当前挂载点 /proc/self/mounts
        if (checkProcMounts()) {
            return true;
        }

        DevLog.logDebug(TAG, "未检测到Magisk");
        return false;
    }

    /**
     * Any exception from building the File or calling exists() is logged and counted as absent, so
     * the loop in checkFilesExist keeps going.
     */
    private boolean checkSingleFile(String filePath, String label) {
        try {
            final File file = new File(filePath);
            final boolean exists = file.exists();
            if (exists) {
                detectedThreatPath = filePath;
                DevLog.logDebug(TAG, "检测到" + label + ": " + detectedThreatPath);
                return true;
            }
        } catch (Exception ex) {
            DevLog.errorTag(TAG, "检查" + label + "路径时发生异常: " + filePath + ", 错误: " + ex.getMessage());
        }
        return false;
    }
	
    /**
     * Hook方案之: 检查已知的PackageManager的proxy对象是否被替换
     */
    private boolean checkPMProxy() {
        // Starts empty so that a reflection failure leaves a name different from the expected stub
        // class, which makes the method return true.
        String PMProxyName = "";
        try {
            Context context = UserAppHelper.getApplicationContextValue();
            PackageManager pm = context.getPackageManager();
            // mPM is looked up on the runtime class of the PackageManager, not the abstract type.
            // A null value makes getClass() throw, and the catch handles it like any other
            // failure.
            Field mPM = pm.getClass().getDeclaredField("mPM");
            mPM.setAccessible(true);
            Object iPM = mPM.get(pm);
            PMProxyName = iPM.getClass().getName();
        } catch (Exception e) {
            e.printStackTrace();
            PMProxyName = "";
        }

        // 没被 Hook 的默认 android.content.pm.IPackageManager$Stub$Proxy
        return !TextUtils.equals("android.content.pm.IPackageManager$Stub$Proxy", PMProxyName);
    }

    /**
     * Scans the file line by line for a plain substring and stops at the first hit. It records the
     * file path, not the matching line. A missing or unreadable file is logged and returns false.
     * The finally block closes the reader on every exit, including the early return.
     */
    private boolean checkProcFile(String filePath, String keyword) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(keyword)) {
                    detectedThreatPath = filePath;
                    return true;
                }
            }
        } catch (Exception ex) {
            DevLog.errorTag(TAG, "读取" + filePath + "时发生异常: " + ex.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                DevLog.errorTag(TAG, "关闭" + filePath + "读取器时发生异常: " + ex.getMessage());
            }
        }
        return false;
    }

    private boolean checkProcMaps() {
        // Matches the substring anywhere in the current process's memory-map entries.
        return checkProcFile("/proc/self/maps", "/memfd:/jit-cache");
    }

    private boolean checkProcMounts() {
        // Matches the substring anywhere in the current process's mount entries.
        return checkProcFile("/proc/self/mounts", ".magisk");
    }

    /**
     * 检查Root状态（优先使用缓存）
     * @return true如果检测到Root，false否则
     */
    private boolean checkRootStatus() {
        // 首先检查缓存中是否有威胁记录
        String cachedPath = SharedPreferencesUtil.getInstance().getStringWithTag(SP_BIZ_TAG, SP_KEY_DETECTED_THREAT_PATH, "");
        // Any non-empty cached path short-circuits detection, so once a hit is stored every later
        // run reports root without probing again. Nothing in this class removes that key.
        if (!cachedPath.isEmpty()) {
            DevLog.logDebug(TAG, "缓存中存在威胁路径，直接判定为Root: " + cachedPath);
            detectedThreatPath = cachedPath;
            return true;
        }

        // 检查Root文件是否存在
        boolean isRoot = checkSuFilesExist();
        // Only a true result with a recorded path is cached, so the stored value is always
        // non-empty.
        if (isRoot && !detectedThreatPath.isEmpty()) {
            SharedPreferencesUtil.getInstance().setStringWithTag(SP_BIZ_TAG, SP_KEY_DETECTED_THREAT_PATH, detectedThreatPath);
            DevLog.logDebug(TAG, "Root威胁路径已缓存: " + detectedThreatPath);
            return isRoot;
        }

        // 检查Magisk是否存在
        isRoot = checkMagiskExists();
        if (isRoot && !detectedThreatPath.isEmpty()) {
            SharedPreferencesUtil.getInstance().setStringWithTag(SP_BIZ_TAG, SP_KEY_DETECTED_THREAT_PATH, detectedThreatPath);
            DevLog.logDebug(TAG, "Magisk威胁路径已缓存: " + detectedThreatPath);
            return isRoot;
        }

        return isRoot;
    }

    /**
     * 检测Root相关文件是否存在
     */
    private boolean checkSuFilesExist() {
        DevLog.logDebug(TAG, "开始Root检测...");
        final String[] suPaths = decode(SU_PATHS);
        boolean result = checkFilesExist(suPaths, "Root文件");
        if (!result) DevLog.logDebug(TAG, "未检测到Root文件");
        return result;
    }

    /**
     * 将Base64编码的字符串解码为路径数组
     * @param encodedPaths Base64编码的路径字符串
     * @return 解码后的路径数组
     */
    private String[] decode(String encodedPaths) {
        // The decoded bytes use the platform default charset. The '|' is escaped because split
        // takes a regular expression.
        String pathsString = new String(Base64.decode(encodedPaths, Base64.DEFAULT));
        return pathsString.split("\\|");
    }

    private boolean isProxy(Context context) {
        String proxyAddress;
        int proxyPort;
        // On ICE_CREAM_SANDWICH and later, the JVM http.proxyHost and http.proxyPort system
        // properties are read. Older releases use the android.net.Proxy getters. A missing port
        // becomes -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }

        // A proxy needs both a host and a port. For example, a set host with port -1 returns
        // false.
        return !TextUtils.isEmpty(proxyAddress) && (proxyPort != -1);
    }

    private void uploadEvent() {
        long currentTime = System.currentTimeMillis();
        long lastTime = SharedPreferencesUtil.getInstance().getLongWithTag(SP_BIZ_TAG, SP_KEY_LAST_REPORT_TIME, 0L);

        // Example: if the last report was at t and now is t + 200,000,000 ms, the difference is
        // below 259,200,000, so the method returns. A first run reads the default 0 and goes
        // ahead.
        if (currentTime - lastTime < REPORT_INTERVAL_MILLIS) {
            DevLog.logDebug(TAG, "距离上次上报时间不足3天，跳过本次上报");
            return;
        }

        // 检测各项指标
        boolean rootCheck = checkRootStatus();
        boolean packetCaptureCheck = NetworkStatus.getInstance().isVpnConnected(UserAppHelper.getApplicationContextValue())
                || isProxy(UserAppHelper.getApplicationContextValue());
        // Because || short-circuits, checkPMProxy runs only when the CREATOR check returns false.
        boolean repackageCheck = checkApkPackageInfoCreator() || checkPMProxy();

        // 上报检测结果
        HashMap<String, Object> params = new HashMap<>();
        params.put("root_check", rootCheck);
        params.put("packetcapture_check", packetCaptureCheck);
        params.put("repackage_check", repackageCheck);
        params.put("msg", detectedThreatPath);

        StatisticHelper.reportEventWithFlags("threat_report", params, 1);

        // 更新上次上报时间
        SharedPreferencesUtil.getInstance().setLongWithTag(SP_BIZ_TAG, SP_KEY_LAST_REPORT_TIME, currentTime);
        DevLog.logDebug(TAG, "威胁检测事件已上报，Root状态: " + rootCheck +
                ", PacketCapture状态: " + packetCaptureCheck +
                ", Repackage状态: " + repackageCheck + ".");
    }

    @Override
    public void run() {
        // 延迟30秒后在后台执行威胁检测上报
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The main-looper post supplies the 30,000 ms delay. The executor then runs the file
            // reads and reflection off the main thread.
            TaskExecutor.submit(new BackgroundTask("ThreatMonitorTask") {
                @Override
                public void execute() {
                    uploadEvent();
                }
            });
        }, 30000);
    }
}
