package com.common.tasker;

/**
 * A task of the app's launch, run in turn by the LaunchDispatcher. A task that waits
 * (waitForNotifyFinish) holds the launch until it calls notifyWaitFinish.
 */
public abstract class LaunchTask {
    protected String mName = getClass().getSimpleName();
    /**
     * Set by LaunchDispatcher.start; calling notifyWaitFinish before that throws
     * NullPointerException.
     */
    LaunchDispatcher dispatcher;

    public abstract void run();

    public boolean getCanRunCondition() {
        return true;
    }

    public void notifyNotRunConditionMakeEffect() {
    }

    /**
     * Return true to hold the launch until notifyWaitFinish is called.
     */
    public boolean waitForNotifyFinish() {
        return false;
    }

    public void notifyWaitFinish() {
        dispatcher.finish(this);
    }
}
