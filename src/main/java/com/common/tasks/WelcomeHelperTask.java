/*
 * Holds the launch sequence open while the splash flow runs. It runs only when the dispatcher
 * returns a non-null SDK channel. run() registers a splash callback, starts the splash task and
 * lets the dispatcher wait through waitForNotifyFinish. Success and failure both go through
 * executeNext, which resets DevIdPolicy and then calls notifyWaitFinish.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.route.WelcomeActRoute;
import com.common.tasker.ConditionalTask;

import policy.DevIdPolicy;

import app.dispatch.DispatcherHolder;

import condition.ConditionResult;

import app.util.DevLog;

public class WelcomeHelperTask extends ConditionalTask {

    public static final String TAG = "Launch-WelcomeHelperTask";

    /**
     * Becomes true only after the callback is registered, so the dispatcher waits for
     * notifyWaitFinish only when something will call it.
     */
    private boolean canDelayTask = false;
    @Override
    public void run() {
        // A null channel skips the splash entirely and leaves canDelayTask false, so the
        // dispatcher does not wait.
        final ConditionResult result = (ConditionResult) DispatcherHolder.getInstance().getSdkChannel();
        if(result != null) {
            canDelayTask = true;
            // The callback is registered before startSplashTask, so it is already in place when
            // the splash task starts.
            WelcomeActRoute.getInstance().setSplashCallback(new WelcomeActRoute.WelcomeActCompleteInterface() {
                @Override
                public void onSuccess() {
                    executeNext(true);
                }

                @Override
                public void onFail() {
                    executeNext(false);
                }
            });

            WelcomeActRoute.getInstance().startSplashTask();
        }

    }

    private void executeNext(boolean isSuccess) {
        // Logs the outcome only; both outcomes then take the same reset and finish path.
        UserApp.LogD(TAG, isSuccess ? "onSuccess" : "fail");
        DevIdPolicy.reset();
        notifyWaitFinish();
    }

    @Override
    public boolean getCanRunCondition() {
        // Uses the same non-null test as run(), so a task allowed to run always takes the splash
        // branch.
        return DispatcherHolder.getInstance().getSdkChannel() != null;
    }

    @Override
    public void notifyNotRunConditionMakeEffect() {
        DevLog.logDebug("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
