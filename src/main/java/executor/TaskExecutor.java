/*
 * Runs SDK background work on one shared cached thread pool and reports a random sample of
 * finished tasks. init parses the sampling rate and stores the callback. submit wraps each task so
 * that it is timed and, when sampled, its name, duration and pool counts are handed to the
 * callback. Before init the callback is null, so nothing is reported.
 */
package executor;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import sampling.SamplingCallback;

/**
 * The SDK's background threads. A sampled share of the tasks (the sampling rate, in percent) is
 * reported with its run time through the SamplingCallback.
 */
public class TaskExecutor {
    private static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    private static final Random random = new Random();
    private static int samplingRate;
    private static SamplingCallback samplingCallback;

    public static void init(boolean debug, String samplingRateConfig, SamplingCallback callback) {
        try {
            // A null, blank or non-numeric rate falls to 0, which samples nothing. Because
            // random.nextInt(100) gives 0..99, a rate of 25 samples about one task in four, and
            // 100 or more samples every task.
            samplingRate = Integer.parseInt(samplingRateConfig.trim());
        } catch (Exception e) {
            samplingRate = 0;
        }
        samplingCallback = callback;
        if (debug && callback != null) {
            callback.log("COM-TaskExecutor", "sampling rate: " + samplingRate);
        }
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void submit(final BackgroundTask task) {
        executor.execute(() -> {
            long start = System.currentTimeMillis();
            // If task.run throws, the lines after it are skipped, so that task is never reported.
            task.run();
            // Reads the static field once into a local, so a later init call cannot swap the
            // callback between the null check and the report.
            SamplingCallback callback = samplingCallback;
            if (callback != null && random.nextInt(100) < samplingRate) {
                HashMap<String, Object> info = new HashMap<>();
                info.put("name", task.name);
                info.put("_duration_ms", System.currentTimeMillis() - start);
                info.put("active_count", executor.getActiveCount());
                info.put("pool_size", executor.getPoolSize());
                callback.onReport(info);
            }
        });
    }

    public static ScheduledExecutorService newScheduler(String name) {
        // Each call makes a new single-thread scheduler whose thread is named "scheduler-" plus
        // the given name; the caller owns shutting it down.
        return Executors.newSingleThreadScheduledExecutor(runnable -> new Thread(runnable, "scheduler-" + name));
    }
}
