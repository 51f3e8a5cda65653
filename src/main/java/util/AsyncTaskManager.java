package util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.consent.ConsentHelper;

/**
 * Background work for the ads module, one task at a time (the ad reports it makes keep their
 * bookkeeping in plain maps), and the user's privacy answers the ad SDKs need.
 */
public class AsyncTaskManager {
    private static final AsyncTaskManager instance = new AsyncTaskManager();
    /**
     * A single thread named ads_async, so tasks run one after another in the order given and never
     * side by side.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> new Thread(task, "ads_async"));

    public static AsyncTaskManager getInstance() {
        return instance;
    }

    public void startAsyncTask(final Runnable task) {
        worker.execute(task);
    }

    public boolean isLocationEea(Context context) {
        return ConsentHelper.isInEea();
    }

    public boolean isAllowPersonalAds(Context context) {
        return ConsentHelper.hasConsentForAdsPersonalization(context);
    }
}
