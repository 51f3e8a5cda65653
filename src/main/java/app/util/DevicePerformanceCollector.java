/*
 * Samples system and app memory figures and reports them as a statistic event, working on its own
 * HandlerThread instead of the caller's thread. Online config read once in the constructor decides
 * whether collection is enabled and sets the period in seconds; when it is disabled no thread or
 * handler is created and the public methods only log. Work is sent as messages: 100 reports once,
 * 101 reports and re-posts itself after the period, and 102 reports with a scene label taken from
 * msg.obj. Reports from messages 100 and 101 are labelled with a rising tick count.
 */
package app.util;

import app.statistic.StatisticHelper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.core.UserAppHelper;

import com.common.common.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

public class DevicePerformanceCollector {

    private String logTag = "DevicePerformanceHelper";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DevicePerformanceCollector instance;

    private Handler handler;
    private int tickCount;
    private int kbSize = 1024;
    private int mbSize = 1024 * 1024;

    private boolean collectEnabled;
    private boolean timerRunning;
    private int collectPeriod;

    private DevicePerformanceCollector() {
        // The defaults passed are 0, meaning disabled, and a period of 60 seconds.
        collectEnabled =  EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("device_performance_collect_enable"), 0) != 0;
        collectPeriod = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("device_performance_collect_period"), 60);

        if(collectEnabled) {
            HandlerThread thread = new HandlerThread(logTag);
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 100:
                            reportPerformance(nextTick() + "");
                            break;
                        case 101:
                            reportPerformance(nextTick() + "");

                            // Re-posting from inside the handler keeps the cycle going; with a
                            // period of 60 the next report comes 60000 ms later, and nothing here
                            // removes it.
                            sendEmptyMessageDelayed(101, collectPeriod * 1000L);
                            break;
                        case 102:
                            String scenes = (String) msg.obj;
                            reportPerformance(scenes);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    public static DevicePerformanceCollector getInstance() {
        if (instance == null) {
            synchronized (DevicePerformanceCollector.class) {
                if (instance == null) {
                    instance = new DevicePerformanceCollector();
                }
            }
        }

        return instance;
    }

    public void collectOnce() {
        DevLog.logDebug(logTag, "memoryInfoCollectEnable = " + collectEnabled);
        if(collectEnabled) {
            handler.sendEmptyMessage(100);
        }
    }

    // 按收集周期定时上报，只启动一次
    public void startTimer() {
        DevLog.logDebug(logTag, "memoryInfoCollectEnable = " + collectEnabled + ",devicePerformanceCollectPeriod = " + collectPeriod + ",isTimerRunning = " + timerRunning);
        // timerRunning lets repeated calls start only one cycle; it is never reset, so the cycle
        // cannot be started again.
        if (collectEnabled && !timerRunning) {
            timerRunning = true;
            handler.sendEmptyMessageDelayed(101, collectPeriod * 1000L);
        }
    }

    private void reportPerformance(String scenes) {
        Map<String, Object> params = new HashMap<String, Object>();
        ActivityManager.MemoryInfo systemMemoryInfo = getSystemMemoryInfo(UserAppHelper.getApplicationContextValue());
        Debug.MemoryInfo appMemoryInfo = getAppMemoryInfo();
        long maxMemory = Runtime.getRuntime().maxMemory();
        long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        // Byte counts divided by 1024 * 1024 give whole megabytes, with the remainder dropped.
        params.put("device_memory_size", (int) (systemMemoryInfo.totalMem / mbSize));// 单位M
        params.put("device_avail_memory_size", (int) (systemMemoryInfo.availMem / mbSize));// 单位M
        params.put("device_low_memory", systemMemoryInfo.lowMemory);
        // getTotalPss is in kilobytes, so dividing by 1024 gives megabytes.
        params.put("app_memory_pss_size", appMemoryInfo.getTotalPss() / kbSize);// 单位M
        params.put("app_heap_use_size", (int) (usedMemory / mbSize));// 单位M
        params.put("app_max_heap_size", (int) (maxMemory / mbSize));// 单位M
        params.put("app_native_use_size", (int) (Debug.getNativeHeapAllocatedSize() / mbSize));// 单位M
        // Example: 220 MB used of a 256 MB maximum is about 0.86, so the flag is true.
        params.put("is_memoey_touch_top", usedMemory / (float) maxMemory >= 0.85f);// 大于等于85%即为TRUE
        params.put("scenes", scenes);

        DevLog.logDebug(logTag, "reportDevicePerformance = " + params);

        StatisticHelper.reportEventWithFlags("performance_info_run", new HashMap<>(params));
    }

    private ActivityManager.MemoryInfo getSystemMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo;
    }

    private Debug.MemoryInfo getAppMemoryInfo() {
        Debug.MemoryInfo appMemoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(appMemoryInfo);

        return appMemoryInfo;
    }

    private int nextTick() {
        // Post-increment, so the first report is labelled "0", then "1", and so on; only the
        // handler thread calls this.
        return tickCount++;
    }
}
