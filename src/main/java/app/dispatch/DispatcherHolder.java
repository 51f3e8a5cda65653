package app.dispatch;

import android.app.Activity;
import android.content.ContextWrapper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import app.util.ChannelUtil;
import condition.ConditionResult;

/** Holds the current game activity, which the SDK's flows act on. */
public class DispatcherHolder {
    private static final DispatcherHolder instance = new DispatcherHolder();
    /**
     * Weak, so holding it does not keep a destroyed activity alive; get returns null once it is
     * collected.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static DispatcherHolder getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public ContextWrapper getContextWrapper() {
        // The same activity as getCurrentActivity, typed as a ContextWrapper; null when none is
        // held.
        return currentActivity.get();
    }

    /** The welcome task's condition: the channel the SDK resolved, or null when there is none. */
    public Object getSdkChannel() {
        // An empty channel counts as none.
        String channel = ChannelUtil.getInstance().resolveChannel();
        return TextUtils.isEmpty(channel) ? null : new ConditionResult(channel);
    }
}
