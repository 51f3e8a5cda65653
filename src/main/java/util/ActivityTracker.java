/*
 * One shared tracker follows the app's activities through Application lifecycle callbacks. Its
 * list puts the most recently created or resumed live activity last, so the top activity is that
 * one. A counter of starts minus stops decides whether the app is in the foreground. Moves of that
 * counter from 0 to 1 and from 1 to 0 are reported to StatisticHelper.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.statistic.StatisticHelper;

/**
 * Tracks the app's activities through the Application's lifecycle callbacks: the stack, the top
 * one, and whether the app is in the foreground, which it tells the statistics when it changes.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    private final List<Activity> activities = new ArrayList<>();
    private Application application;
    private int started;

    /** The tracker, registered with the given context's Application (once for each Application). */
    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        // The application context must be an Application, or the cast throws ClassCastException.
        Application app = (Application) context.getApplicationContext();
        // Registers only when the Application changes, so repeated calls do not add duplicate
        // callbacks. A switch also clears the list and the count.
        if (instance.application != app) {
            instance.application = app;
            instance.activities.clear();
            instance.started = 0;
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public List<Activity> getActivityList() {
        // Returns a copy, so callers cannot change the tracked list.
        return new ArrayList<>(activities);
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the start that moves the count from 0 to 1 reports foreground. When the app
        // switches between two of its activities, the next one starts before the last one stops,
        // so the count stays above 0.
        if (started++ == 0) {
            StatisticHelper.onAppForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing and then adding moves the activity to the end, which keeps one entry for each
        // activity.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reports background only when the last started activity stops and the count returns to 0.
        if (--started == 0) {
            StatisticHelper.onAppBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the destroyed activity, so getTopActivity falls back to the one before it, or
        // null when none are left.
        activities.remove(activity);
    }
}
