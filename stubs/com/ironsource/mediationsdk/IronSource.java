/*
 * Stand-in for ironSource's demand-only API (the ironSource SDK is not served): once started with
 * an app key it fills any rewarded instance; a show plays for five seconds, rewards and closes.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public class IronSource {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> available = new HashSet<>();
    private static ISDemandOnlyRewardedVideoListener listener;
    private static String appKey;

    public static void initISDemandOnly(Context context, String key) {
        appKey = key;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener rewardedListener) {
        listener = rewardedListener;
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        main.post(() -> {
            if (appKey == null || appKey.isEmpty()) {
                listener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(508, "init failed"));
            } else {
                available.add(instanceId);
                listener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return available.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!available.remove(instanceId)) {
            listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "no ads to show"));
            return;
        }
        listener.onRewardedVideoAdOpened(instanceId);
        main.postDelayed(() -> {
            listener.onRewardedVideoAdRewarded(instanceId);
            listener.onRewardedVideoAdClosed(instanceId);
        }, 5000);
    }

    /**
     * These bodies are empty in this stub, while the ironSource SDK expects these calls from each
     * activity to track its lifecycle. A show that is already counting down here still rewards and
     * closes after a pause.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
