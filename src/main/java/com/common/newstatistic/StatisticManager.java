package com.common.newstatistic;

import app.statistic.UserPropertyProvider;

/** The new statistics: a finished payment sends its queued events at once. */
public class StatisticManager {
    private static final StatisticManager instance = new StatisticManager();

    public static StatisticManager getInstance() {
        return instance;
    }

    /**
     * Sends the queued user properties at once instead of waiting.
     */
    public void onPayFinished() {
        UserPropertyProvider.flush();
    }
}
