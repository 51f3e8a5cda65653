/*
 * Wraps the AppsFlyer SDK as a shared singleton. init2 records whether reporting is delayed and
 * hands off to initAppsFlyer, which configures the host, identifiers and logging and then calls
 * startAppsFlyer. In delayed mode the customer user id is withheld until delayedInitReport (posted
 * four minutes later) or triggerDelayedInit sets it, applies consent and sets started. Until then
 * reportTimeLevel, reportNextDayStart and reportRevenue return early, and a next-day report that
 * arrives during the wait is remembered and replayed. Both start callbacks begin a retry loop that
 * caches the AppsFlyer UID in preferences, and logged events can forward their outcome to
 * StatisticHelper through reportCallback.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.ErrorReporter;
import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.RegionUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.consent.ConsentHelper;
import app.core.ReflectConstants;
import app.crypto.StringDecoder;
import app.dispatch.DispatcherHolder;
import app.statistic.FirebaseHelper;
import app.util.AesUtil;
import app.util.AppIdentityUtil;
import app.statistic.StatisticHelper;
import app.util.ChannelUtil;
import app.util.CommonUtil;
import app.util.DevLog;
import app.util.EncodeUtil;
import app.util.LaunchTracker;

/**
 * AppsFlyer 归因与事件上报封装
 */
public class AppsFlyerProvider2 implements AppsFlyerProvider {

    // 核心组件
    private static AppsFlyerProvider2 instance;
    private static final Object lock = new Object();
    /**
     * Runs the delayed-init task and the UID retry runnables on the main looper, so they execute
     * one after another on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;

    // 配置常量
    private static final String configKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String configKeyExtra = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 状态管理
    public boolean initialized = false;
    /**
     * Gate for the report methods: it is true right after start when not delayed, and otherwise
     * only once a delayed-init path has set the customer id.
     */
    private boolean started = false;
    /**
     * Set by a reportNextDayStart call made before started; both delayed-init paths replay that
     * call through reportNextDayIfPending.
     */
    private boolean nextDayPending;
    /**
     * Lets the timer path and the manual trigger exclude each other: whichever runs first sets it,
     * and the other then returns.
     */
    private boolean delayDone = false;
    private boolean delayReport = false;

    // 重试机制
    private final int maxRetryCount = 10;
    /**
     * Shared countdown for the UID retry loop. While it still equals maxRetryCount, the next post
     * fires with no delay; after that each post waits 30 s.
     */
    private int retryCount = maxRetryCount;
    private final int baseRetryCount = 0;

    // AppsFlyer相关
    public String appsFlyerId;
    private String cryptoKey = null;
    private final String placeholder = "";
    private final String zeroIv = "0000000000000000";

    // 动态配置支持
    public Boolean reportEventState;

    /**
     * 获取单例实例
     */
    public static AppsFlyerProvider2 getInstance() {
        // The outer null check skips locking once the instance exists, and the inner check stops a
        // caller that waited on the monitor from constructing a second one.
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerProvider2();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化AppsFlyer
     */
    public void init2(final Application application, boolean useDelay) {
        // Repeat calls return before delayReport or application are touched, so the first call's
        // settings stay in force.
        if (this.initialized) {
            logDebug("已经初始化AF直接返回");
            return;
        }

        // Must be set before initAppsFlyer, which reads it to choose between withholding the
        // customer id and setting it at once.
        this.delayReport = useDelay;
        this.application = application;

        logDebug("AppsFlyer init begin ,是否延时:" + useDelay);
        this.initAppsFlyer(application);
    }

    /**
     * 初始化AppsFlyer分析服务
     */
    public void initAppsFlyer(Application application) {
        log("开始AF性能事件【performance_AF_INIT_TIME】时间统计");

        // The dev key comes from ReflectConstants, and decrypt's result is used when the constant
        // is missing or empty.
        String appsflyerId = ReflectConstants.getString("APPSFLYER_ID", this.decrypt(""));
        if (TextUtils.isEmpty(appsflyerId)) {
            appsflyerId = this.decrypt("");
        }

        // 设置路由主机（使用动态配置）
        String afHost = EncodeUtil.getOrDefault(ErrorReporter.getOnlineConfigParams("af_route_host"), "");
        // Without an online af_route_host value the SDK keeps its default host; otherwise the
        // configured host is applied before init.
        if (TextUtils.isEmpty(afHost)) {
            DevLog.logDebug("COM-AppsFlyerProvider", "Default af route host make effects!");
        } else {
            DevLog.logDebug("COM-AppsFlyerProvider", "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("", afHost);
        }

        // 初始化AppsFlyer
        AppsFlyerLib.getInstance().init(appsflyerId, null, application);
        // Identifier settings run after init and before start, so they are in place for the first
        // session.
        this.setCollectIdentifiers();

        boolean debugEnabled = UserApp.isDebugVersion() || DevLog.isEnabled();
        if (debugEnabled) {
            log("");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // In delayed mode the SDK is told to wait for a customer user id. The 240000 ms timer is
        // posted only while RegionUtil reports its tasks are not all done; otherwise
        // triggerDelayedInit is the only path in this class that ends the wait.
        if (this.delayReport) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            if (!RegionUtil.isAllTasksDone()) {
                mainHandler.postDelayed(() -> delayedInitReport(), 240000);// delay 4min
            }
        } else {
            // The customer id is the device id and AppIdentityUtil's app key joined by "|".
            AppsFlyerLib.getInstance().setCustomerUserId(DevicesUtils.getDeviceId() + "|" + AppIdentityUtil.getInstance().getUmengAppKey());
            logInfo("AppsFlyer init success");
        }

        // Marked initialized before start, so later init2 calls return early whatever the start
        // outcome is.
        this.initialized = true;
        this.startAppsFlyer();
    }

    /**
     * 设置标识符收集
     */
    public void setCollectIdentifiers() {
        // 根据渠道动态设置
        String channel = ChannelUtil.getInstance().resolveChannel();
        // For a non-null channel that does not contain "google", automatic IMEI and Android ID
        // collection is turned off and the values from DevicesUtils are supplied instead. A null
        // channel or a google channel leaves the SDK defaults.
        if (channel != null && !channel.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);  // 关闭IMEI收集
            AppsFlyerLib.getInstance().setCollectAndroidID(false);  // 关闭Android ID收集
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getImei());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getAndroidId());

            // OAID collection is enabled only above Android P, that is from API 29 on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    /**
     * 延迟初始化报告
     */
    private void delayedInitReport() {
        // Returns if triggerDelayedInit has already completed the delayed setup.
        if (this.delayDone) {
            return;
        }
        this.delayDone = true;
        log("延时上报结束");
        // Consent is applied before the customer id is set and the session is logged.
        this.setupConsent();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.loadDeviceId(false) + "|" + AppIdentityUtil.getInstance().getUmengAppKey(), application);
        // From here the report methods stop returning early, and any pending next-day report is
        // flushed.
        this.started = true;
        logInfo("AppsFlyer init success");
        this.reportNextDayIfPending();
    }

    /**
     * 触发延迟初始化
     */
    public void triggerDelayedInit() {
        logDebug("调用主动触发延时");

        // Refuses when delayed mode is off or when the delay has already ended through the timer
        // or an earlier trigger.
        if (!this.delayReport || this.delayDone) {
            logDebug("主动触发延时结束失败...delayReport.>" + this.delayReport + "<...." + "isDelayDone>" + this.delayDone);
            return;
        }

        this.setupConsent();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.loadDeviceId(false) + "|" + AppIdentityUtil.getInstance().getUmengAppKey(), application);
        this.started = true;
        this.delayDone = true;
        logDebug("主动触发延时结束....");
        logInfo("AppsFlyer init success");
        this.reportNextDayIfPending();
    }

    /**
     * 报告次日留存（如果待处理）
     */
    private void reportNextDayIfPending() {
        // Replays with the current app as context, since the context of the original caller was
        // not kept.
        if (nextDayPending) {
            reportNextDayStart(UserApp.curApp());
        }
    }

    /**
     * 设置用户同意信息
     */
    private void setupConsent() {
        AppsFlyerConsent consent = null;
        // Consent is configured only once RegionUtil reports all its tasks done; otherwise this
        // returns without setting any consent.
        if (!RegionUtil.isAllTasksDone()) {
            logDebug("local is not in foreign,return !");
            return;

        }

        // With TCF enabled, the SDK collects TCF data and setConsentData is skipped. Otherwise EEA
        // users get a GDPR consent built from the two ConsentHelper flags, and all other users get
        // a non-GDPR consent.
        if (ConsentHelper.isTcfEnabled()) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            if (ConsentHelper.isInEea()) {
                boolean hasDataUsageConsent = ConsentHelper.hasConsentForDataUsage(UserApp.curApp());
                boolean hasAdsPersonalizationConsent = ConsentHelper.hasConsentForAdsPersonalization(UserApp.curApp());
                logDebug("In eea hasConsentForDataUsage = " + hasDataUsageConsent + ", hasConsentForAdsPersonalization = " + hasAdsPersonalizationConsent);
                consent = AppsFlyerConsent.forGDPRUser(hasDataUsageConsent, hasAdsPersonalizationConsent);
            } else {
                logDebug("Not in eea hasConsentForDataUsage ");
                consent = AppsFlyerConsent.forNonGDPRUser();
            }

            AppsFlyerLib.getInstance().setConsentData(consent);
        }

    }

    /**
     * 启动AppsFlyer
     */
    private void startAppsFlyer() {
        // 优先使用当前上下文，没有时使用Application
        ContextWrapper mayApp = DispatcherHolder.getInstance().getContextWrapper();
        // Prefers the dispatcher's current context wrapper and falls back to the Application saved
        // by init2.
        if (mayApp == null) {
            mayApp = application;
        }

        // Both outcomes send a track_init callback and start the UID retry loop, so the UID is
        // fetched even after a start error.
        AppsFlyerLib.getInstance().start(mayApp, null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                reportCallback("track_init", "success", null, null, null);
                scheduleRetry();
            }

            @Override
            public void onError(int code, @NonNull String message) {
                reportCallback("track_init", "fail", null, "" + code, message);
                scheduleRetry();
            }
        });
        // In delayed mode started stays false here, and the delayed-init paths set it later.
        this.started = !this.delayReport;
    }

    /**
     * 记录信息日志
     */
    public static void logInfo(String string) {
        DevLog.debugTag("COM-AppsFlyerProvider", string);
    }

    /**
     * 记录调试日志
     */
    public static void logDebug(String string) {
        log(string);
    }

    // =============================================================================================
    // 核心功能方法
    // =============================================================================================

    /**
     * 获取AppsFlyer ID，本地没有时从SDK读取并缓存
     */
    private String fetchAppsFlyerId() {
        // Reads the cached UID from preferences into the field. Only when that is empty is the SDK
        // asked, and its answer is written back even if it is empty too, so the next call asks the
        // SDK again.
        if (TextUtils.isEmpty(appsFlyerId = prefs().getString(application, "APPSFLY_ID", ""))) {
            appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            prefs().setString(application, "APPSFLY_ID", appsFlyerId);
            logDebug("" + appsFlyerId);
        }
        return appsFlyerId;
    }

    /**
     * 记录用户时长
     */
    public void onUserDuration(Long duration, int level) {
        // Only logs; neither duration nor level is used.
        log("AF获取用户时长：" + duration);
    }

    /**
     * 上报时长等级事件
     */
    public void reportTimeLevel(int timeLevel) {
        // While the delayed start is pending, the event is dropped rather than queued.
        if (!this.started) {
            logDebug("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }

        UserApp curApp = UserApp.curApp();
        Map<String, Object> eventData = new HashMap<>();
        // Sends af_level_achieved with the numeric level, then a separate event to AppsFlyer and
        // Firebase; for example, timeLevel 3 yields time_level_3.
        eventData.put("af_level", timeLevel);
        logEvent2(curApp, "af_level_achieved", eventData);

        String eventName = "time_level_" + timeLevel;
        this.reportEvent(curApp, eventName);
        FirebaseHelper.logEventBundle(eventName, new Bundle());

        logDebug("上报给AF服务器时长事件级：" + timeLevel);
    }

    /**
     * 上报每日启动
     */
    public void reportNextDayStart(Context context) {
        // Unlike the other report methods, an early call here is remembered so the delayed-init
        // paths can replay it.
        if (!this.started) {
            this.nextDayPending = true;
            logDebug("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }

        this.nextDayPending = false;

        int daysSinceFirstPlay = LaunchTracker.getInstance().getDaysSinceFirstPlay(context);
        // Per-day preference key: day 2 gives common_2_day, which is stored as "true" once that
        // day is sent, so each day is reported at most once.
        String key = String.format(Locale.ENGLISH, "common_%d_day", daysSinceFirstPlay);

        if (EncodeUtil.toBoolean(prefs().getString(application, key, String.valueOf(false)), false)) {
            log(String.format(Locale.ENGLISH, "%d日留存已经上报", daysSinceFirstPlay));
            return;
        }

        // Only days 1 to 7 produce a day_N_start event. Day 0 and any day past 7 only log, and no
        // flag is stored for them.
        if (daysSinceFirstPlay >= 1 && daysSinceFirstPlay <= 7) {  // 只上报前7天
            String eventName = String.format(Locale.ENGLISH, "day_%d_start", daysSinceFirstPlay);
            this.reportEvent(context, eventName);
            FirebaseHelper.logEventBundle(eventName, new Bundle());
            prefs().setString(application, key, String.valueOf(true));
        } else {
            log(String.format(Locale.ENGLISH, "第%d天打开，不用上报", daysSinceFirstPlay));
        }
    }

    /**
     * 上报收入
     */
    public void reportRevenue(Context context, Float amount, String contentType, String contentId, String currency) {
        if (!this.started) {
            logDebug("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }

        // 从配置中心获取收益比例，默认0.7
        float revenueProportion = EncodeUtil.parseFloat(ErrorReporter.getOnlineConfigParams("revenue_proportion"), -1f);
        if (revenueProportion == -1) {
            String proportionStr = ReflectConstants.getString("revenue_proportion", null);

            if (proportionStr != null) {
                try {
                    // 尝试解析字符串为float
                    revenueProportion = Float.parseFloat(proportionStr);
                } catch (NumberFormatException e) {
                    // 处理解析失败的情况
                    revenueProportion = 0.7f;
                }
            } else {
                // 处理获取的值为null的情况
                revenueProportion = 0.7f;
            }


        }

        // 创建事件参数
        Map<String, Object> eventParams = new HashMap<>();
        // The reported revenue is scaled; for example, an amount of 1.99 with proportion 0.7 gives
        // about 1.393.
        eventParams.put("af_revenue", amount * revenueProportion);
        eventParams.put("af_content_type", contentType);
        eventParams.put("af_content_id", contentId);
        eventParams.put("af_currency", currency);

        logEvent2(context, "in_app_purchase", eventParams);

        String message = "Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + contentId + "," + amount + "," + revenueProportion + "," + currency + ";";
        log(message);

    }

    /**
     * 上报事件
     */
    public void reportEvent(Context context, String eventName) {
        Map<String, Object> eventData = new HashMap<>();
        // Each plain event carries a single entry with the value 1.
        eventData.put("", 1);
        logEvent2(context, eventName, eventData);
    }

    /**
     * 记录事件并回报结果
     */
    public void logEvent2(Context context, String eventName, Map<String, Object> eventValue) {
        // A null context drops the event before it reaches the SDK or reportCallback.
        if (context == null) {
            logDebug("AF事件上报,ctx为空");
            return;
        }

        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                // Forwarding the outcome depends on the report_af_event_state switch, which is
                // read once and then cached.
                if (isReportEnabled()) {
                    reportCallback("send_event", "success", eventName, null, null);
                }
            }

            @Override
            public void onError(int code, @NonNull String message) {
                if (isReportEnabled()) {
                    reportCallback("send_event", "fail", eventName, "" + code, message);
                }
            }
        });
        logDebug("" + eventName + (eventValue != null ? ",param" + eventValue.toString() : ""));
    }

    /**
     * 更新卸载令牌
     */
    public void updateUninstallToken(String deviceToken) {
        log("updateServerUninstallToken：" + deviceToken);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), deviceToken);
    }

    // =============================================================================================
    // 辅助方法
    // =============================================================================================

    private void scheduleRetry() {
        // Indirection that lets the retry runnable post itself again through retryGetAppsFlyerId.
        retryGetAppsFlyerId();
    }

    private void retryGetAppsFlyerId() {
        // Starting from 10, the first run fires at once and lowers the count to 9. Each later run
        // comes 30 s after the one before, so the UID is read at most 10 times before the loop
        // gives up.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                logDebug("getAppsFlyerIdRetry CURR_RETRY_COUNT " + retryCount);
                String id = fetchAppsFlyerId();
                retryCount--;
                // Stops once an id is found or the count has fallen to baseRetryCount; the count
                // is lowered whether or not the read succeeded.
                if (TextUtils.isEmpty(id) && retryCount > baseRetryCount) {
                    scheduleRetry();
                }
            }
        };
        // 首次立即执行，之后每30秒重试一次
        mainHandler.postDelayed(callback, retryCount == maxRetryCount ? 0 : 30000);
    }

    private boolean isReportEnabled() {
        if (this.reportEventState == null) {
            // Any non-zero value switches reporting on, and a missing or unparsable value falls
            // back to 0, which means off. The result is cached in the public field.
            this.reportEventState = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("report_af_event_state"), 0) != 0;
        }

        return this.reportEventState;
    }

    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance();
    }

    public static void log(String message) {
        DevLog.logDebug("COM-AppsFlyerProvider", message);
    }

    /**
     * Builds the af_callback payload and adds only non-empty fields.
     */
    private void reportCallback(String type, String status, String afEvent, String code, String msg) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            data.put("status", status);
        }

        if (!TextUtils.isEmpty(afEvent)) {
            data.put("name", afEvent);
        }

        // An unparsable code only prints its stack trace and is left out of the payload.
        if (!TextUtils.isEmpty(code)) {
            try {
                data.put("errotype", Integer.parseInt(code));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(msg)) {
            // Messages longer than 200 characters keep only their first 198 characters.
            data.put("error_msg", msg.length() > 200 ? msg.substring(0, 198) : msg);
        }

        StatisticHelper.reportEventWithFlags("af_callback", data, 1);
    }

    /**
     * 解密字符串
     */
    public String decrypt(String encryptedText) {
        // Any failure in key resolution or decryption is swallowed, and an empty string is
        // returned.
        try {
            // 准备加密密钥
            if (TextUtils.isEmpty(this.cryptoKey)) {
                // The key is resolved once and cached in cryptoKey; if the result is empty, it is
                // resolved again on the next call.
                this.cryptoKey = AesUtil.resolveKey("", "0000000000000000", null);
            }

            // 解密文本
            String decrypted = AesUtil.decrypt(
                    CommonUtil.reverseString(encryptedText),
                    this.cryptoKey,
                    zeroIv
            );

            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
