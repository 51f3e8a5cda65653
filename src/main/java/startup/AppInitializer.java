package startup;

import android.app.Application;

import app.statistic.StatisticHelper;
import executor.TaskExecutor;
import util.ActivityTracker;

/** Sets the SDK's subsystems going at the app's start. */
public class AppInitializer {
    public static void init(Application application) {
        ActivityTracker.getInstance(application);
        StatisticHelper.init(application, TaskExecutor.getExecutor());
    }
}
