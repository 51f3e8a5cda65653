/*
 * Sets up crash reporting and sends caught throwables or exceptions given as type, name, message
 * and stack; it also attaches game key-value extras and sends named active events.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

/** Route to a crash-reporting module. */
public interface BuglyProvider {
    void initBugly(Context context);

    boolean isHappenException();

    void postCatchedException(Throwable e);

    void reportException(int type, String name, String message, String stack, boolean toastMsg);

    void setExceptionExtrasFromGameStatic(String key, String value);

    void reportActiveEvent(String eventName, Map data);
}
