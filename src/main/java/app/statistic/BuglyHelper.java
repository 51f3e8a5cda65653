/*
 * Fans crash-reporting calls out to every BuglyProvider registered in ProviderRegistry. It keeps
 * no cache and asks the registry for the full list on each call, so providers registered later are
 * reached too. A null or empty list turns every method into a no-op, and hasException then answers
 * false.
 */
package app.statistic;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.List;
import java.util.Map;

import app.route.ProviderRegistry;

public class BuglyHelper {

    public static void initBugly(Context context) {
        // Each provider gets the same context, in the order the registry returns the list.
        List<BuglyProvider> providerList = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providerList != null && !providerList.isEmpty()) {
            for (BuglyProvider buglyProvider : providerList) {
                buglyProvider.initBugly(context);
            }
        }
    }

    /**
     * 判断是否有任一 provider 发生过异常
     */
    public static boolean hasException() {
        List<BuglyProvider> providerList = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providerList != null && !providerList.isEmpty()) {
            for (BuglyProvider buglyProvider : providerList) {
                // Stops at the first provider that reports true, so later providers are not
                // queried.
                if (buglyProvider.isHappenException()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void reportCaughtException(Throwable throwable) {
        List<BuglyProvider> providerList = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providerList != null && !providerList.isEmpty()) {
            for (BuglyProvider buglyProvider : providerList) {
                // The same throwable object is handed to each provider in turn.
                buglyProvider.postCatchedException(throwable);
            }
        }
    }

    public static void reportException(int type, String callBack, String errorMsg, String name, boolean quit) {
        List<BuglyProvider> providerList = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providerList != null && !providerList.isEmpty()) {
            for (BuglyProvider buglyProvider : providerList) {
                // All five values pass through unchanged; this class does not act on quit itself.
                buglyProvider.reportException(type, callBack, errorMsg, name, quit);
            }
        }
    }

    public static void reportActiveEvent(String eventName, Map<String, Object> params) {
        List<BuglyProvider> providerList = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providerList != null && !providerList.isEmpty()) {
            for (BuglyProvider buglyProvider : providerList) {
                // The same params map instance is forwarded to each provider.
                buglyProvider.reportActiveEvent(eventName, params);
            }
        }
    }

    public static void setExceptionExtra(String key, String value) {
        List<BuglyProvider> providerList = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providerList != null && !providerList.isEmpty()) {
            for (BuglyProvider buglyProvider : providerList) {
                // Each provider receives the same key and value pair.
                buglyProvider.setExceptionExtrasFromGameStatic(key, value);
            }
        }
    }
}
