package com.ads.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.consent.ConsentHelper;
import app.util.DevLog;

/**
 * The base of the ad SDK managers: an SDK is set going once, with its first app id; the listeners
 * that asked meanwhile are told how it ended.
 */
public abstract class BaseInitManager {
    public interface SdkInitListener {
        void onInitSucceed(Object result);

        void onInitFail(Object error);
    }

    protected String TAG = "BaseInitManager ";
    protected String FIRSTID = "";
    protected String initErrorMsg = "";
    private boolean init;
    private boolean initing;
    private final List<SdkInitListener> listeners = new ArrayList<>();

    public abstract void initPlatforSDK(Context ctx);

    public void updatePrivacyStates() {
    }

    /**
     * Once init has succeeded, a listener is answered at once; until then it is queued. Only a
     * call made while idle starts the SDK and fixes FIRSTID, so the app ids of calls made during a
     * start are ignored.
     */
    public synchronized void initSDK(Context ctx, String appId, SdkInitListener listener) {
        if (init) {
            if (listener != null) {
                listener.onInitSucceed("");
            }
            return;
        }
        if (listener != null) {
            listeners.add(listener);
        }
        if (initing) {
            return;
        }
        initing = true;
        // A null app id is stored as "", so the subclasses' split and pass calls never see null.
        FIRSTID = appId == null ? "" : appId;
        initPlatforSDK(ctx);
    }

    public boolean isInit() {
        return init;
    }

    /** Under the stable GDPR path the consent a CMP stored decides (IAB TCF present). */
    public boolean isExecuteStableGDPR(Context ctx) {
        return ConsentHelper.isTcfEnabled();
    }

    public void log(String message) {
        DevLog.logDebug("COM-" + TAG, message);
    }

    public synchronized void OnInitSuccess(Object result) {
        init = true;
        initing = false;
        // Privacy state is applied before any listener hears of success, so their first requests
        // carry it.
        updatePrivacyStates();
        // The loop runs over a copy, so a listener that touches the list cannot break the
        // iteration.
        for (SdkInitListener listener : new ArrayList<>(listeners)) {
            listener.onInitSucceed(result);
        }
        listeners.clear();
    }

    /**
     * Failure leaves init false, so the next initSDK call starts the SDK again with that call's
     * app id.
     */
    public synchronized void OnInitFaile(Object error) {
        initing = false;
        for (SdkInitListener listener : new ArrayList<>(listeners)) {
            listener.onInitFail(error);
        }
        listeners.clear();
    }
}
