/*
 * Covers the current activity with a full-screen view showing the app name, and after
 * SPLASH_MILLIS (1500 ms) removes it and calls onSuccess. If there is no activity, or it is
 * finishing, onFail is called at once and nothing is shown. The callback is read when
 * startSplashTask runs and again when the delay ends, so setSplashCallback has to be called first.
 */
package com.common.route;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.R;

import app.dispatch.DispatcherHolder;

/**
 * The welcome (splash) screen: shown over the game activity for a moment, then taken away, and the
 * callback told; with no game activity to show it on, the callback is told it failed.
 */
public class WelcomeActRoute {
    public interface WelcomeActCompleteInterface {
        void onSuccess();

        void onFail();
    }

    private static final long SPLASH_MILLIS = 1500;
    private static final WelcomeActRoute instance = new WelcomeActRoute();
    /**
     * A single callback is held; a later setSplashCallback replaces the earlier one, including for
     * a splash already showing.
     */
    private WelcomeActCompleteInterface callback;

    public static WelcomeActRoute getInstance() {
        return instance;
    }

    public void setSplashCallback(WelcomeActCompleteInterface splashCallback) {
        callback = splashCallback;
    }

    public void startSplashTask() {
        Activity activity = DispatcherHolder.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            callback.onFail();
            return;
        }
        TextView splash = new TextView(activity);
        splash.setText(R.string.app_name);
        splash.setTextSize(28);
        splash.setTextColor(0xFFFFFFFF);
        splash.setBackgroundColor(0xFF1E3A5F);
        splash.setGravity(Gravity.CENTER);
        // Clickable, so touches on the splash are consumed instead of reaching the views
        // underneath.
        splash.setClickable(true);
        activity.addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posted to the main looper, so the view is removed and onSuccess called on the UI thread
        // once the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ((ViewGroup) splash.getParent()).removeView(splash);
            callback.onSuccess();
        }, SPLASH_MILLIS);
    }
}
