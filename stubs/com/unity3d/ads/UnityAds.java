/*
 * Stand-in for Unity Ads (the Unity Ads SDK is not served): it starts with a game id, fills any
 * placement once started, and shows a full-screen ad that a tap clicks and that plays to its end
 * after five seconds.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum UnityAdsInitializationError {INVALID_ARGUMENT}

    public enum UnityAdsLoadError {INITIALIZE_FAILED}

    public enum UnityAdsShowError {NOT_READY}

    public enum UnityAdsShowCompletionState {COMPLETED}

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    /**
     * testMode is ignored here, while Unity Ads serves test ads when it is true.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        main.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is required");
            } else {
                initialized = true;
                listener.onInitializationComplete();
            }
        });
    }

    /**
     * Every placement fills once initialized, while Unity Ads can fail for lack of fill.
     */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        main.post(() -> {
            if (initialized) {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not loaded");
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("Unity");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.BLACK);
        ad.setOnClickListener(v -> listener.onUnityAdsShowClick(placementId));
        activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onUnityAdsShowStart(placementId);
        // Always ends as COMPLETED after five seconds, while Unity Ads also reports a skipped ad.
        main.postDelayed(() -> {
            ((ViewGroup) ad.getParent()).removeView(ad);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        }, 5000);
    }
}
