/*
 * Starts ironSource's demand-only rewarded video once and routes the callbacks of its single
 * SDK-wide listener, by instance id, to the listener that loadRewardedVideo registered. The
 * routing listener is set before initISDemandOnly so no early callback is missed, and success is
 * declared right after that call, with no SDK callback awaited. The listener map is written by
 * loads and read by SDK callbacks; a later load of the same instance id replaces its listener, and
 * entries are never removed.
 */
package com.ads.adapters;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.UserAppHelper;
import app.dispatch.DispatcherHolder;

/**
 * Process-wide singleton that starts ironSource's demand-only API with the app key and hands each
 * rewarded instance's events to the listener that loaded it.
 */
public class IronSourceSdkManager extends BaseInitManager {
    /**
     * onAdFailedToLoad is the one this manager calls itself, when no activity is present; the
     * instance-id methods mirror the SDK's demand-only callbacks.
     */
    public interface RewardedVideoListener {
        void onAdFailedToLoad(int code, String message);

        void onAdFailedToShow(int code, String message);

        void onRewardedVideoAdOpened(String instanceId);

        void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

        void onRewardedVideoAdClosed(String instanceId);

        void onRewardedVideoAdLoadSuccess(String instanceId);

        void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error);

        void onRewardedVideoAdRewarded(String instanceId);

        void onRewardedVideoAdClicked(String instanceId);
    }

    private static final IronSourceSdkManager instance = new IronSourceSdkManager();
    /**
     * Instance id to the listener of its latest load; kept after the ad closes.
     */
    private final Map<String, RewardedVideoListener> listeners = new ConcurrentHashMap<>();

    private IronSourceSdkManager() {
        TAG = "IronSourceSdkManager ";
    }

    public static IronSourceSdkManager getInstance() {
        return instance;
    }

    /** The SDK is started in demand-only mode, never through ironSource's own mediation. */
    public boolean isMediationMode() {
        return false;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // Each callback looks up the instance's listener and drops the event when no load
        // registered that id.
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                RewardedVideoListener listener = listeners.get(instanceId);
                if (listener != null) {
                    listener.onRewardedVideoAdLoadSuccess(instanceId);
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
                RewardedVideoListener listener = listeners.get(instanceId);
                if (listener != null) {
                    listener.onRewardedVideoAdLoadFailed(instanceId, error);
                }
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                RewardedVideoListener listener = listeners.get(instanceId);
                if (listener != null) {
                    listener.onRewardedVideoAdOpened(instanceId);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                RewardedVideoListener listener = listeners.get(instanceId);
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(instanceId);
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
                RewardedVideoListener listener = listeners.get(instanceId);
                if (listener != null) {
                    listener.onRewardedVideoAdShowFailed(instanceId, error);
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                RewardedVideoListener listener = listeners.get(instanceId);
                if (listener != null) {
                    listener.onRewardedVideoAdClicked(instanceId);
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                RewardedVideoListener listener = listeners.get(instanceId);
                if (listener != null) {
                    listener.onRewardedVideoAdRewarded(instanceId);
                }
            }
        });
        // FIRSTID is the app key, passed whole, with no comma split.
        IronSource.initISDemandOnly(UserAppHelper.getApplicationContextValue(), FIRSTID);
        // Declared at once, so updatePrivacyStates and the waiting listeners run as soon as the
        // init call returns.
        OnInitSuccess("");
    }

    /** Loads the rewarded instance for the game activity; a load without it fails at once. */
    public void loadRewardedVideo(String instanceId, RewardedVideoListener listener) {
        // Registered before the activity check so every later callback for this id reaches this
        // listener.
        listeners.put(instanceId, listener);
        // Without a current activity the listener hears code 0, "no activity", at once and nothing
        // is requested.
        if (DispatcherHolder.getInstance().getCurrentActivity() == null) {
            listener.onAdFailedToLoad(0, "no activity");
            return;
        }
        IronSource.loadISDemandOnlyRewardedVideo(DispatcherHolder.getInstance().getCurrentActivity(), instanceId);
    }
}
