package app.statistic;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.concurrent.ExecutorService;

public class StatisticReporter {

    private static volatile StatisticReporter mInstance;
    private static boolean hasInited = false;

    private StatisticReporter() {

    }

    public static boolean isInitialized() {
        return hasInited;
    }

    public void init(Context context) {
    }

    public static StatisticReporter initWithQueue(Context context, RequestQueue mRequestQueue, ExecutorService service) {
        mInstance = getInstance();
        hasInited = true;
        return mInstance;
    }

    public static StatisticReporter getInstance() {
        if (mInstance == null) {
            synchronized (StatisticReporter.class) {
                if (mInstance == null) {
                    mInstance = new StatisticReporter();
                }
            }
        }
        return mInstance;
    }

    public static void recordEventName(String flag) {

    }


    public static void recordLabel(String flag, String label) {

    }


    public static void recordEventLabel(String flag, String label, int lab) {

    }

    public static void recordDuration(String flag, long duration) {

    }

    public static void recordValue(String flag, int value) {

    }


    public static void recordDurationLabel(String flag, String label, int duration, long times) {

    }

    public void flush() {
    }

}
