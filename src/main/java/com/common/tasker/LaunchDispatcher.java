/*
 * Runs the given tasks in order on the main thread, posting each step as a separate message. start
 * registers every task with UserAppHelper up front, and each task is marked complete when it is
 * skipped, returns, or, if it waits, calls notifyWaitFinish, which leads back into finish. When
 * the list runs out, the cold launch is reported.
 */
package com.common.tasker;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import app.core.UserAppHelper;
import app.util.AppLaunchTracker;
import app.util.DevLog;

/**
 * Runs the launch tasks one after another on the main thread, each marked with UserAppHelper as
 * registered and then completed.
 */
public class LaunchDispatcher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LaunchTask> tasks;
    /**
     * Index of the next task to run; it is read and advanced only in runNext, which always runs
     * from the main-thread handler.
     */
    private int next;

    public LaunchDispatcher(LaunchTask... tasks) {
        this.tasks = Arrays.asList(tasks);
    }

    public void start() {
        for (LaunchTask task : tasks) {
            task.dispatcher = this;
            UserAppHelper.getInstance().registerTask(task.mName, true);
        }
        handler.post(this::runNext);
    }

    private void runNext() {
        if (next >= tasks.size()) {
            DevLog.logDebug("TaskerDispatcher", "launch tasks done");
            AppLaunchTracker.reportColdLaunch();
            return;
        }
        LaunchTask task = tasks.get(next++);
        // A skipped task is still completed, so UserAppHelper sees every registered task finish.
        if (!task.getCanRunCondition()) {
            task.notifyNotRunConditionMakeEffect();
            finish(task);
            return;
        }
        task.run();
        // finish must be reached exactly once per task; a waiting task reaches it later through
        // notifyWaitFinish, and finishing it here as well would move the chain forward twice.
        if (!task.waitForNotifyFinish()) {
            finish(task);
        }
    }

    void finish(LaunchTask task) {
        UserAppHelper.getInstance().completeTask(task.mName, true);
        // Posting instead of calling runNext directly lets each task's call stack unwind before
        // the next task starts.
        handler.post(this::runNext);
    }
}
