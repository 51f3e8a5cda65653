package util;

import android.content.Context;

import app.consent.ConsentHelper;
import executor.BackgroundTask;
import executor.TaskExecutor;

/** Background work for the ads module, and the user's privacy answers the ad SDKs need. */
public class AsyncTaskManager {
    private static final AsyncTaskManager instance = new AsyncTaskManager();

    public static AsyncTaskManager getInstance() {
        return instance;
    }

    public void startAsyncTask(final Runnable task) {
        TaskExecutor.submit(new BackgroundTask("ads_async") {
            @Override
            public void execute() {
                task.run();
            }
        });
    }

    public boolean isLocationEea(Context context) {
        return ConsentHelper.isInEea();
    }

    public boolean isAllowPersonalAds(Context context) {
        return ConsentHelper.hasConsentForAdsPersonalization(context);
    }
}
