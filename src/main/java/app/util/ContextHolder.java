/*
 * Static holder for a Context kept through a weak reference, so holding it does not stop the
 * Context from being collected.
 */
package app.util;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextHolder {

    private static WeakReference<Context> contextRef;

    public static void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public static Context getContext() {

        // Null before any setContext call or after the Context has been collected.
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

}
