/*
 * Stores the application Context in a static field and copies it into ContextHolder; a null
 * argument is rejected before either assignment.
 */
package util;

import android.content.Context;

import java.util.Objects;

import app.util.ContextHolder;

public class AppContext {
    static Context context;
    public static void setContext(Context context) {
        AppContext.context = Objects.requireNonNull(context);
        ContextHolder.setContext(context);
    }

}
