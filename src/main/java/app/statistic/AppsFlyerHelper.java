/*
 * Static front for AppsFlyer reporting that forwards calls to a provider looked up in
 * ProviderRegistry. initSDK must run first: it sets the initialized flag, and every reporting
 * method logs and returns while that flag is still false. The provider is fetched lazily and
 * cached in a static field, and each call skips the forward when no provider is registered.
 */
package app.statistic;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

import app.core.UserAppHelper;
import app.route.ProviderRegistry;
import app.util.DevLog;

public class AppsFlyerHelper {
    private static AppsFlyerProvider provider;
    /**
     * Set by initSDK even when no provider is found, so later reports pass the gate and then
     * simply find no provider.
     */
    private static boolean initialized = false;

    private static boolean isInitialized() {
        return initialized;
    }

    private static AppsFlyerProvider getProvider() {
        if (provider == null) {
            // A null result is not cached as a miss, so the registry is asked again on the next
            // call.
            provider = ProviderRegistry.getInstance().getProvider(AppsFlyerProvider.class);
        }
        return provider;
    }

    public static void initSDK(Application application, boolean debug) {
        log("initSDK");
        AppsFlyerProvider _provider = getProvider();
        if (_provider != null) {
            _provider.init2(application, debug);
        }
        initialized = true;
    }

    public static void startLogSession() {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }
        AppsFlyerProvider _provider = getProvider();
        if (_provider != null) {
            _provider.triggerDelayedInit();
        }
    }

    public static void reportOnLineTime(int level) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报在线时长等级 level:" + level);
        AppsFlyerProvider _provider = getProvider();
        if (_provider != null) {
            _provider.reportTimeLevel(level);
        }
    }

    public static void reportAdClickEvent(Context context, String eventName, int pLevel) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报广告点击次数事件集 eventName:" + eventName + " pLevel:" + pLevel);
        // The level becomes a suffix of the event name: "ad_click" with pLevel 3 becomes
        // "ad_click_3". It goes through reportEvent, which repeats the initialization check.
        reportEvent(eventName + "_" + pLevel);
    }

    public static void reportEvent(String eventName) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("" + eventName);
        AppsFlyerProvider _provider = getProvider();
        if (_provider != null) {
            _provider.reportEvent(UserAppHelper.getApplicationContextValue(), eventName);
        }
    }

    public static void reportEventWithMap(String eventName, Map<String, Object> value) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        // The map is turned into text for the log before the provider is called, so a null map
        // throws here.
        log("" + eventName + " map:" + value.toString());
        AppsFlyerProvider _provider = getProvider();
        if (_provider != null) {
            _provider.logEvent2(UserAppHelper.getApplicationContextValue(), eventName, value);
        }
    }

    public static void reportNextDayStart(Context context) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("");
        AppsFlyerProvider _provider = getProvider();
        if (_provider != null) {
            _provider.reportNextDayStart(context);
        }
    }

    public static void log(String msg) {
        DevLog.logDebug("COM-AppsFlyerProvider", msg);
    }
}
