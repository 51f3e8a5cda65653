/*
 * Acts as the app's central static facade. init(Application) stores the Application in the lazily
 * created singleton, sets up store, logging, sampling, channel, providers and optional APISIX
 * encryption, then registers a Volley interceptor that forwards request start, success and failure
 * to RequestStatisticHelper. The preference getters and setters and several other static helpers
 * get their Context through getApplicationContextValue, so they depend on init having run. Startup
 * tasks live in taskStates: registerTask seeds an entry, completeTask marks it done, and
 * isAllTasksDone reports whether every entry is true. exitApp sets the static exiting flag, which
 * makes isStopped true and turns saveAppInfo into a no-op before the processes are killed.
 */
package app.core;

import app.statistic.RequestStatisticHelper;
import app.statistic.StatisticHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.common.store.CMStore;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import config.ConfigCenter;
import app.crypto.StringDecoder;
import executor.TaskExecutor;
import app.route.ProviderRegistry;
import sampling.SamplingCallback;
import startup.AppInitializer;
import storeconfig.StoreCallback;
import util.ActivityTracker;
import app.util.AppIdentityUtil;
import util.AppInfoStore;
import app.util.AppInstallInfo;
import app.util.AppVersion;
import app.util.ChannelUtil;
import app.util.CommonUtil;
import app.util.DevLog;
import app.util.DialogUtil;
import app.util.EncodeUtil;
import app.util.FileUtil;
import app.util.ToastHelper;

/**
 * 应用程序助手
 */
public class UserAppHelper {

    public interface TaskListener {
        void onTaskFinished();
    }

    /**
     * Updated by setCurrentActivity with the activity's class name; a null activity leaves the
     * previous name in place.
     */
    public static String currentActivityName = "";
    public static boolean appStarted = false;
    /**
     * Static, so it is not tied to the instance: exitApp sets it, resetExiting clears it, and
     * isStopped reads it to block saveAppInfo during shutdown.
     */
    public static boolean exiting = false;
    public static String pageName;

    @Deprecated
    public static String getSessionId() {
        return ChannelUtil.getInstance().getChannelWithLocal();
    }

    @Deprecated
    public static String getChannelId() {
        return ChannelUtil.getInstance().resolveChannel();
    }

    /**
     * Only markInitialized sets this; init does not, so isInitialized stays false until a caller
     * marks it explicitly.
     */
    private static boolean appInitialized = false;

    public static boolean isInitialized() {
        return appInitialized;
    }

    @Deprecated
    public static String getAppVersion() {
        return CommonUtil.getAppChannel();
    }

    /**
     * Stores under "COM-game-debug", the same key getDebugLevel reads for types 1 and 3.
     */
    public static void setDebugLevel(int debug) {
        DevLog.logDebug("COM-UserAppHelper", "setAppDebugStatic---debug:" + debug);
        setIntPref("COM-game-debug", debug);
    }

    @Deprecated
    public static String getAppVersionName(Context context) {
        return CommonUtil.getPackageName2(context);
    }

    /**
     * Type 1 returns the stored value as is. Type 3 yields 1 only when the stored value is 1 and
     * DevLog is enabled, e.g. stored 1 with logging off gives 0. Any other type gives 0.
     */
    public static int getDebugLevel(int type) {
        int debugLevel = 0;

        switch (type) {
            case 1:
                debugLevel = getIntPref("COM-game-debug", 0);
                break;
            case 3:
                if (getIntPref("COM-game-debug", 0) == 1 && DevLog.isEnabled()) {
                    debugLevel = 1;
                }
            // Case 3 has no break, but falling through here only reaches default's break, so the
            // result is unchanged.
            default:
                break;
        }

        DevLog.logDebug("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + type + ",result:" +
                debugLevel);

        return debugLevel;
    }

    @Deprecated
    public static boolean isLogEnabled() {
        return DevLog.isEnabled();
    }

    @Deprecated
    public static Map<String, Object> getCacheMap(String type) {
        return AppInfoStore.getInstance().getCacheMap(type);
    }

    @Deprecated
    public static void reportAppEvent(Context context, String title, String content) {
        DialogUtil.getInstance().showMessageDialog(context, title, content);
    }

    @Deprecated
    public static void setPushEnabled(boolean enabled) {
        CommonUtil.setEnabled(enabled);
    }

    @Deprecated
    public static Uri getFileUri(Context context, File filePath) {
        return FileUtil.getUriForFile(context, filePath);
    }

    /**
     * Returns DevicesUtils.getMacAddress for the given context.
     */
    public static String getImei(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    @Deprecated
    public static int getIntPref(String key, int def) {
        // Like the other preference helpers, it passes getApplicationContextValue() as the
        // context, which is null until init has stored the Application.
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplicationContextValue(), key, def);
    }

    @Deprecated
    public static void logDebug(String msg) {
        DevLog.logDebug("COM-UserAppHelper", msg);
    }

    @Deprecated
    public static void logError(String msg) {
        DevLog.errorLog("COM-UserAppHelper", msg);
    }

    public static void setDebugLevelPref(int debug) {
        setIntPref(StringDecoder.decode(new byte[]{}, new byte[]{}), debug);
    }

    @Deprecated
    public static void handleIntent(Intent intent) {
        AppInfoStore.getInstance().handleIntent(intent);
    }

    @Deprecated
    public static void logInfo(String tag, String msg) {
        DevLog.logDebug(tag, msg);
    }

    @Deprecated
    public static long getLastActiveTime() {
        // Returns AppInstallInfo's first install time for the application context.
        return AppInstallInfo.getInstance().getFirstInstallTime(getApplicationContextValue());
    }

    @Deprecated
    public static Activity getTopActivity() {
        return ActivityTracker.getInstance(getApplicationContextValue()).getTopActivity();
    }

    @Deprecated
    public static List<Activity> getActivityList() {
        return ActivityTracker.getInstance(getApplicationContextValue()).getActivityList();
    }

    @Deprecated
    public static boolean isForeground() {
        return ActivityTracker.getInstance(getApplicationContextValue()).isForeground();
    }

    @Deprecated
    public static void setNotification(Context context, String msg, boolean displayAsSnackbar) {
        ToastHelper.getInstance().showToastOnUiThread(context, msg, displayAsSnackbar);
    }

    @Deprecated
    public static String getNetworkType(Context context) {
        return AppVersion.getInstance().getVersionName(context);
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile UserAppHelper instance = null;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static UserAppHelper getInstance() {
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    public static String getUserId() {
        return AppIdentityUtil.getInstance().getUmengAppKey();
    }

    @Deprecated
    public static void setCrashReportEnabled(boolean enabled) {
        StatisticHelper.logFlag(enabled);
    }

    @Deprecated
    public static boolean isEmulator() {
        // The result comes from DevicesUtils.isRooted.
        return DevicesUtils.isRooted();
    }

    @Deprecated
    public static String getImsi(Context context) {
        return DevicesUtils.getTimeZoneName(context);
    }

    @Deprecated
    public static String getSdkChannel() {
        return ChannelUtil.getInstance().resolveChannel();
    }

    /**
     * Set only by init; every getApplicationContextValue call reads it, and isStopped treats null
     * as stopped.
     */
    private Application application = null;

    public static Application getApplicationContextValue() {
        return UserAppHelper.getInstance().application;
    }

    @Deprecated
    public static String getNetworkName(Context context) {
        return DevicesUtils.getAbiList(context);
    }

    @Deprecated
    public static String getProcessName() {
        return CommonUtil.getVersionType(getApplicationContextValue());
    }

    @Deprecated
    public static String getStringPref(String key, String def) {
        return SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplicationContextValue(),key, def);
    }

    @Deprecated
    public static void saveData(Context context, String key) {
        ToastHelper.getInstance().showLongToastWithContext(context, key);
    }

    @Deprecated
    public static void setStringPref(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplicationContextValue(), key, value);
    }

    @Deprecated
    public static void removeSavedData(String key) {
        AppInfoStore.getInstance().removeSavedData(key);
    }

    @Deprecated
    public static void setIntPref(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplicationContextValue(), key, value);
    }

    @Deprecated
    public static void logFatal(String msg) {
        ToastHelper.getInstance().showShortToastDefault(msg);
    }

    @Deprecated
    public static void reportError(String msg) {
        ErrorReporter.reportError(getApplicationContextValue(), msg);
    }

    @Deprecated
    public static String getSavedAppInfo() {
        return AppInfoStore.getInstance().getSavedAppInfo();
    }

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    private boolean started = false;

    /**
     * When onceForVersion is false, the starting state is the flag completeTask persisted in
     * shared preferences under a decoded prefix plus taskName, so a task finished in an earlier
     * run counts as done. When it is true, the task starts unfinished on every registration.
     * Registering the same name again overwrites its current state.
     */
    public void registerTask(String taskName, boolean onceForVersion) {
        boolean isFinished = false;
        if (!onceForVersion) {
            isFinished = SharedPreferencesUtil.getInstance().getBoolean(UserAppHelper.getApplicationContextValue(), StringDecoder.decode(new byte[]{}, new byte[]{}) + taskName, false);
        }
        taskStates.put(taskName, isFinished);
        logInfo("COM-UserAppHelper", "" + taskName + ",是否每次启动任务:" + onceForVersion + "" +
                isFinished + ")");
    }

    /**
     * Maps each task name to its finished flag; filled by registerTask and completeTask and
     * scanned by isAllTasksDone. It is a plain HashMap with no locking.
     */
    private Map<String, Boolean> taskStates = new HashMap<>();

    /**
     * Calls onTaskFinished on each non-null listener in taskListeners; a null list means nothing
     * happens.
     */
    public void notifyListeners() {
        if (taskListeners != null) {
            for (TaskListener listener : taskListeners) {
                if (listener != null) {
                    listener.onTaskFinished();
                }
            }
        }
    }

    private List<TaskListener> taskListeners;

    public boolean restored = false;

    public void init(final Application application) {
        // Assigned first so that getApplicationContextValue, and the preference helpers built on
        // it, return this Application from here on.
        this.application = application;

        initStore(application);
        DevLog.init(application);
        initSampling();
        // The union id comes from the same AppIdentityUtil app key that getUserId returns.
        AppIdentityUtil.setUnionId(application, AppIdentityUtil.getInstance().getUmengAppKey());
        ChannelUtil.getInstance().init(application);
        ProviderRegistry.register();
        AppInitializer.init(application);

        initApisixEncryption();

        // 网络请求上报
        VolleySingleton.registerIntercepter(new RequestIntercepter() {

            @Override
            public boolean isRequestOnIntercept(String url, String api) {
                // Returns true only when request statistics are enabled and api is in the business
                // whitelist. For example, api "remotecfg" with a URL containing "appUpgrade"
                // returns false even if whitelisted, and a null api always returns false.
                if (RequestStatisticHelper.getInstance().isStatisticEnabled()) {
                    List<String> requestBizList = RequestStatisticHelper.getInstance().getBizWhiteList();

                    if (api != null && api.equals("remotecfg")) {
                        DevLog.logDebug("COM-UserAppHelper", "CONFIG URL = " + url);
                        if (url.contains("appUpgrade")) {
                            // 升级检测请求不拦截
                            return false;
                        }
                    }

                    if (api != null && requestBizList.contains(api)) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }

            @Override
            public boolean isNetworkReachable() {
                // 不做网络是否可用判断，始终返回true
                return true;
            }

            @Override
            public void networkOnFail(String url, String api, String action, int code, String extra) {
                if (TextUtils.isEmpty(extra)) {
                    extra = "";
                }
                RequestStatisticHelper.getInstance().reportDefaultFail(url, api, action, extra, code);
            }

            @Override
            public void networkOnSuccess(String url, String api, int code, String extra) {
                if (TextUtils.isEmpty(extra)) {
                    extra = "";
                }
                RequestStatisticHelper.getInstance().reportSuccess(url, api, extra, code);
            }

            @Override
            public void networkOnStart(String url, String api, String extra) {
                if (TextUtils.isEmpty(extra)) {
                    extra = "";
                }
                RequestStatisticHelper.getInstance().reportStart(url, api, extra);
            }

            @Override
            public void networkOnTimeoutFail(String url, String api, String requestId, int reason, String extra) {
                if (TextUtils.isEmpty(extra)) {
                    extra = "";
                }
                RequestStatisticHelper.getInstance().reportTimeout(url, api, requestId, reason);
            }

            @Override
            public void networkOnCodeFail(String url, String api, String action, String apiPath, int httpCode, String errorCode) {
                // Here the error code, not extra, is the value normalized before reporting.
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "";
                }
                RequestStatisticHelper.getInstance().reportStatusCodeFail(url, api, errorCode, action, apiPath, httpCode);
            }
        });
    }

    /**
     * The callback reads ChannelConfig.debugMode on every call, so changing the flag later changes
     * store debug answers and logging without re-initializing; getContext always returns the
     * context captured here.
     */
    private void initStore(Context context) {
        CMStore.init(context, new StoreCallback() {
            @Override
            public boolean isDebug() {
                return UserAppHelper.isDebugMode();
            }

            @Override
            public void log(String tag, String msg) {
                if (UserAppHelper.isDebugMode()) {
                    Log.i(tag, msg);
                }
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    private void initSampling() {
        String samplingRateConfig = ConfigCenter.getValue("cmwm_samplingrate");
        // The debug flag is captured once at this call; thread-info reports go out as
        // "cmwm_thread_info" events through StatisticHelper.
        TaskExecutor.init(isDebugMode(), samplingRateConfig, new SamplingCallback() {
            @Override
            public void log(String method, String msg) {
                DevLog.logDebug(method, msg);
            }

            @Override
            public void onReport(HashMap<String, Object> map) {
                StatisticHelper.reportEventWithFlags("cmwm_thread_info", map);
            }
        });
    }

    private void initApisixEncryption() {
        String config = ErrorReporter.getOnlineConfigParams("enable_apisix_encrypt");
        // EncodeUtil.parseInt is given 1 as its fallback, and encryption is set up only when the
        // result equals 1.
        boolean encrypt = EncodeUtil.parseInt(config, 1) == 1;
        if (encrypt) {
            // Missing constants fall back to the given defaults through ReflectConstants.getString
            // instead of failing init.
            String appId = ReflectConstants.getString("APISIX_APPID", "");
            String appKey = ReflectConstants.getString("APISIX_KEY", "");
            String publicKey = ReflectConstants.getString("APISIX_PUBLIC_KEY", "");
            VolleySingleton.initEncryptionData(appId, appKey, publicKey);
        }
    }

    public void clearSavedData() {
        AppInfoStore.getInstance().clearSavedData(UserAppHelper.getApplicationContextValue());
    }

    public Context appContext = null;

    public Context getAppContext() {
        return appContext;
    }

    public void setCurrentActivity(Activity activity) {
        if (activity != null) {
            currentActivityName = activity.getClass().getName();
        }
    }

    /**
     * Saved data is cleared and the close and background events are sent before exiting is set and
     * processes are killed, since nothing after killAppProcesses and System.exit can be relied on
     * to run.
     */
    public void exitApp() {
        UserAppHelper.logDebug("app exit..");
        UserAppHelper.getInstance().clearSavedData();

        ErrorReporter.onEvent("app", "app_close");
        ErrorReporter.onNewEvent("app_close");

        StatisticHelper.onAppBackground(UserAppHelper.getApplicationContextValue());
        // Set before killing processes, so any saveAppInfo call that still runs sees isStopped()
        // as true and returns without saving.
        exiting = true;
        killAppProcesses(UserAppHelper.getApplicationContextValue());
        System.exit(0);
    }

    /**
     * Skipped when isStopped is true: before init stores the Application, or once exitApp has
     * begun.
     */
    public void saveAppInfo() {
        if (isStopped()) {
            return;
        }
        AppInfoStore.getInstance().saveAppInfo(UserAppHelper.getApplicationContextValue());
        UserAppHelper.logDebug("保存应用信息了");
    }

    public static boolean isStopped() {
        if (UserAppHelper.getApplicationContextValue() == null) {
            return true;
        }
        return exiting;
    }
    /**
     * Logs only on the first call per process but replaces appContext on every call, so
     * getAppContext returns the most recent context passed in.
     */
    public void onAppStart(Context context) {
        if (!appStarted) {
            UserAppHelper.logDebug("app started...");
            appStarted = true;
        }
        appContext = context;
    }

    public boolean isRestored() {
        return restored;
    }

    /**
     * Guarded by restored so the restore runs once; later calls do nothing unless the public
     * restored field is reset.
     */
    public void restoreAppInfo() {
        if (!restored) {
            AppInfoStore.getInstance().restoreAppInfo(UserAppHelper.getApplicationContextValue());
            restored = true;
            UserAppHelper.logDebug("还原应用信息了");
        }
    }


    public boolean paused = false;

    /**
     * Returns the paused field, which only setReady changes.
     */
    public boolean isReady() {
        return paused;
    }

    /**
     * An empty map counts as done. Otherwise the first false or null entry found stops the scan
     * with false, e.g. {a=true, b=false} gives false and logs b.
     */
    public boolean isAllTasksDone() {
        if (taskStates.size() == 0) {
            logInfo("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }
        Iterator<Map.Entry<String, Boolean>> it = taskStates.entrySet().iterator();
        Map.Entry<String, Boolean> entry;
        while (it.hasNext()) {
            entry = it.next();
            if (entry.getValue() == null || !entry.getValue()) {
                if(entry.getKey()!=null) {
                    logInfo("COM-UserAppHelper",
                            "启动任务未完成(taskName:" + entry.getKey() + ")");
                }
                return false;
            }
        }
        return true;
    }

    public void setReady(boolean ready) {
        paused = ready;
    }

    public void resetExiting() {
        exiting = false;
    }

    /**
     * An already-finished task returns early, and a name never registered is still added as
     * finished. The flag is persisted only when onceForVersion is false, under the same key
     * registerTask reads, so the next launch sees the task as done.
     */
    public void completeTask(String taskName, boolean onceForVersion) {
        if (taskStates.containsKey(taskName) && taskStates.get(taskName)) {
            // 已完成的任务不重复处理
            return;
        }
        taskStates.put(taskName, true);
        if (!onceForVersion) {
            SharedPreferencesUtil.getInstance()
                    .setBoolean(UserAppHelper.getApplicationContextValue(), StringDecoder.decode(new byte[]{}, new byte[]{}) + taskName, true);
        }
        logInfo("COM-UserAppHelper", "启动任务通知完成(任务名称:" + taskName + ",是否每次启动任务:" + onceForVersion + ")");
    }

    /**
     * 是否是调试模式
     */
    public static boolean isDebugMode() {
        return ChannelConfig.debugMode;
    }

    /**
     * 获取应用类型
     */
    public static String getAppTypeName() {
        // Reads the name of the current ChannelConfig.appType, which setAppType can replace.
        return ChannelConfig.appType.name;
    }

    /**
     * 设置应用类型
     */
    public static void setAppType(AppType appType) {
        ChannelConfig.appType = appType;
    }

    public static boolean isFeatureEnabled() {
        if (ChannelUtil.getInstance().resolveChannel().contains("")) {
            return ReflectConstants.getBoolean("", false);
        }
        return false;
    }

    /**
     * 杀死本应用包名下的所有进程
     */
    public static void killAppProcesses(Context context) {
        if (context == null) {
            return;
        }
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
            List<Integer> pids = null;
            if (mRunningProcess != null && !mRunningProcess.isEmpty()) {
                pids = new ArrayList<Integer>();
                String packageName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : mRunningProcess) {
                    // Matches processes named exactly after the package or starting with the
                    // package plus ':'; e.g. for package com.x, "com.x" and "com.x:push" are
                    // collected but "com.xy" is not.
                    if (appProcessInfo.processName.equals(packageName) || appProcessInfo.processName.startsWith(packageName + ":")) {
                        pids.add(appProcessInfo.pid);
                    }
                }
                for (int pid : pids) {
                    // A pid of 0 is skipped, and any exception during the scan or kill is printed
                    // rather than thrown.
                    if (pid != 0) {
                        DevLog.logDebug("COM-BaseActivity", "killProcess：" + pid);
                        android.os.Process.killProcess(pid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static String getMemorySize() {
        return DevicesUtils.getDeviceModelInfo();
    }

    @Deprecated
    public static String getCarrierName() {
        return DevicesUtils.getOsVersion();
    }

    @Deprecated
    public static String getDeviceInfo() {
        return DevicesUtils.getDeviceInfo();
    }

    /**
     * 标记已完成初始化过程
     */
    public static void markInitialized() {
        appInitialized = true;
    }

    @Deprecated
    public static int getFileMd5(Context context, File file) {
        return AppInstallInfo.getInstance().getFileStatus(context, file);
    }

    /**
     * Returns -2 when nothing is stored under the decoded key.
     */
    public static int getGiftPref() {
        return getIntPref(StringDecoder.decode(new byte[]{}, new byte[]{}), -2);
    }


    @Deprecated
    public static String getUniqueId(boolean generateNew) {
        return DevicesUtils.loadDeviceId(generateNew);
    }

    @Deprecated
    public static boolean getBooleanPref(String key, boolean def) {
         return SharedPreferencesUtil.getInstance().getBoolean(UserAppHelper.getApplicationContextValue(), key, def);
    }

    @Deprecated
    public static void setBooleanPref(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(UserAppHelper.getApplicationContextValue(), key, value);
    }

    @Deprecated
    public static void saveConfig(Context context, String key) {
        ToastHelper.getInstance().showShortToast(context, key);
    }

    @Deprecated
    public static String getPackageSignature(Context context) {
        return FileUtil.getCommonFileProviderName(context);
    }

    @Deprecated
    public static ExecutorService getExecutor() {
        return TaskExecutor.getExecutor();
    }
}
