/*
 * Sets up Bugly crash reporting once per instance and adds device, install and game-mode details
 * to each crash. initBugly gathers the device fields through collectDeviceInfo, builds a
 * CrashReport strategy and registers a crash callback. That callback sets happenedException and
 * sends an app_exception event through StatisticHelper. It then returns the extra fields plus any
 * keys added through setExceptionExtrasFromGameStatic, and clears those keys. ANR trace capture
 * and all-thread stacks follow StatisticFilter.isBuglyAllowed.
 */
package app.analytics;

import app.statistic.StatisticFilter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.utils.DevicesUtils;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import app.core.ReflectConstants;
import app.core.UserAppHelper;
import app.event.ActiveEventHelper;
import app.util.AppInstallInfo;
import app.statistic.StatisticHelper;
import app.util.ChannelUtil;
import app.util.CommonUtil;
import app.util.DevLog;
import app.util.MemoryInfoUtil;
import app.util.ToastHelper;


/**
 * Bugly 错误上报服务
 * <p>
 * 负责应用崩溃捕获、异常上报和设备信息采集
 */
public class BuglyReporter implements BuglyProvider {
    // 初始化状态，确保初始化只执行一次
    private boolean initialized;
    // 是否发生异常标记
    private boolean happenedException;
    // 设备和应用信息
    private String deviceId;
    /**
     * Filled by collectDeviceInfo and read only by the crash callback; these stay null if
     * initBugly received a null context.
     */
    private String systemLanguage;
    private String country;
    private String installVersion;
    private String installTime;
    private String networkType;
    // 扩展数据
    private ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();
    
    // 上报字符串的最大长度
    private static final int MAX_STRING_LENGTH = 500;

    /**
     * 初始化Bugly错误上报服务，重复调用时直接返回
     */
    @Override
    public void initBugly(Context context) {
        // A repeat call only logs and returns. A missing BUGLY_ID returns before initialized is
        // set, so a later call can try again.
        if (this.initialized) {
            DevLog.errorTag("COM-BuglyProvider", "");
            return;
        }

        String brand = ReflectConstants.getString("BUGLY_ID", "");
        if (TextUtils.isEmpty(brand)) {
            // 未配置BUGLY_ID时弹出提示
            ToastHelper.getInstance().showLongToastWithContext(context, "");
            return;
        }
        
        // initialized is set before any SDK call, so an exception further down still blocks a
        // second attempt.
        this.initialized = true;
        this.collectDeviceInfo(context);
        
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        
        String channel = ChannelUtil.getInstance().resolveChannel();
        strategy.setAppChannel(channel);

        strategy.setDeviceModel(Build.MODEL); // 明确记录机型
        // The same device id serves as Bugly's device id and, after init, as its user id.
        strategy.setDeviceID(this.deviceId);

        // native崩溃，anr崩溃
        boolean isAllowed = StatisticFilter.getInstance().isBuglyAllowed();
        DevLog.logDebug("CrashReport", "bugly isLoadAllInfo..>" + isAllowed);
        // ANR trace capture and main-stack recording are both tied to the StatisticFilter
        // permission.
        strategy.setEnableCatchAnrTrace(isAllowed);
        strategy.setEnableRecordAnrMainStack(isAllowed);

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int errorType, String threadName, 
                    String errorMsg, String errorStack) {
                
                // 记录异常并上报
                happenedException = true;
                // Runs inside the crash callback, so the app_exception event is sent before the
                // extra data is returned to Bugly.
                reportCrash(errorType, threadName, errorMsg, errorStack);
                
                // 构建Bugly上报的额外数据
                HashMap<String, String> exceptionData = new HashMap<>();
                exceptionData.put("sys_language", systemLanguage);
                exceptionData.put("country", country);
                exceptionData.put("install_ver", installVersion);
                exceptionData.put("install_time", installTime);
                exceptionData.put("network", networkType);
                exceptionData.put("game_name", StatisticFilter.getInstance().getGameName());
                exceptionData.put("mode_name", StatisticFilter.getInstance().getModeName());
                exceptionData.put("mode_level", String.valueOf(StatisticFilter.getInstance().getModeLevel()));
                // 合并自定义扩展数据
                exceptionData.putAll(extras);

                DevLog.logDebug("CrashReport", exceptionData.toString());

                // 清理临时数据
                extras.clear();

                return exceptionData;
            }
        });

        // The SDK's debug flag follows UserAppHelper.isDebugMode.
        CrashReport.initCrashReport(context, brand, UserAppHelper.isDebugMode(), strategy);
        CrashReport.setUserId(this.deviceId);
        CrashReport.setAllThreadStackEnable(context, isAllowed, isAllowed);
        
        DevLog.logDebug("COM-BuglyProvider", "" + brand + "" + this.deviceId);
    }

    /**
     * 检查是否发生异常
     */
    @Override
    public boolean isHappenException() {
        return this.happenedException;
    }

    /**
     * 捕获并上报异常
     */
    @Override
    public void postCatchedException(Throwable e) {
        CrashReport.postCatchedException(e);
    }

    /**
     * 上报异常详细信息，目前只记录调用日志
     */
    @Override
    public void reportException(int type, String name, String message, String stack, boolean toastMsg) {
        DevLog.logDebug("COM-BuglyProvider", "reportException call ");
    }

    /**
     * 从游戏中设置异常相关的额外数据，值前附加当前时间
     */
    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        // Each value is stored as "yyyy-MM-dd HH:mm:ss:value". Setting the same key again
        // overwrites the earlier value, and a null key throws from ConcurrentHashMap.
        long now = System.currentTimeMillis();
        String time = formatTime(now);
        
        extras.put(key, time + ":" + value);
    }

    /**
     * 上报活跃事件
     */
    @Override
    public void reportActiveEvent(String eventName, Map data) {
        ActiveEventHelper.report(this, eventName, data);
    }

    /**
     * 收集设备和应用信息
     */
    private void collectDeviceInfo(Context context) {
        // A null context leaves every device field null, and the crash callback then puts those
        // nulls into its map.
        if (context == null) {
            return;
        }
        
        this.deviceId = DevicesUtils.getDeviceId();
        this.systemLanguage = DevicesUtils.getLanguageCode(context);
        this.country = DevicesUtils.getAbiList(context);
        this.installVersion = AppInstallInfo.getInstance().getInstallVersion(context);
        this.installTime = formatTime(AppInstallInfo.getInstance().getFirstInstallTime(context));
        this.networkType = UserAppHelper.getNetworkType(context);
    }

    /**
     * 格式化时间戳
     */
    private String formatTime(long timestamp) {
        // Times are always rendered in the Asia/Shanghai zone to the second, whatever the device's
        // zone is.
        return CommonUtil.formatTime(timestamp, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * 上报崩溃事件
     */
    private void reportCrash(int errorType, String threadName, String errorMsg, String errorStack) {
        // Both strings are capped before sending, and null becomes "".
        errorMsg = truncateString(errorMsg);
        errorStack = truncateString(errorStack);
        
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("exception_type", errorType);
        eventParams.put("device_low_memory", MemoryInfoUtil.isLowMemory(UserAppHelper.getApplicationContextValue()));
        // Memory sizes are divided by 1048576 (1024 × 1024) and cast to int; for example,
        // 3221225472 gives 3072, and any remainder is dropped.
        eventParams.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.getApplicationContextValue()) / 1048576));
        eventParams.put("device_avail_memory_size", (int) (DevicesUtils.getAvailMemory(UserAppHelper.getApplicationContextValue()) / 1048576));
        eventParams.put("game_name", StatisticFilter.getInstance().getGameName());
        eventParams.put("mode_name", StatisticFilter.getInstance().getModeName());
        eventParams.put("mode_level", StatisticFilter.getInstance().getModeLevel());
        eventParams.put("error_msg", errorMsg);
        eventParams.put("error_stack", errorStack);
        
        // A copy of the map is passed, so the reporter does not receive eventParams itself.
        StatisticHelper.reportEventWithFlags("app_exception", new HashMap<>(eventParams));
    }
    
    /**
     * 将字符串截断到最大长度，空值返回空串
     */
    private String truncateString(String str) {
        // Null and empty input both become "", so the event always carries a string; longer input
        // keeps its first 500 characters.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        
        return str.length() > MAX_STRING_LENGTH ? str.substring(0, MAX_STRING_LENGTH) : str;
    }
}
