package app.dispatch;

import android.app.Activity;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;

/** Holds the current game activity, which the SDK's flows act on. */
public class DispatcherHolder {
    private static final DispatcherHolder instance = new DispatcherHolder();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static DispatcherHolder getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public ContextWrapper getContextWrapper() {
        return currentActivity.get();
    }
}
