package com.common.common.helper;

import android.app.Activity;

import com.adv.core.AdsManager;

import app.dispatch.DispatcherHolder;
import app.util.DevLog;

/** What the statistics tell the ads module: each event, the game entered (which shows the banner) and the mode level. */
public class AdsManagerHelper {
    /**
     * Created eagerly, so every caller shares this one instance.
     */
    private static final AdsManagerHelper instance = new AdsManagerHelper();
    private String lastEvent;
    private String gameName;
    private String level;

    public static AdsManagerHelper getInstance() {
        return instance;
    }

    public void onNewEvent(String event) {
        lastEvent = event;
    }

    /** Entering a game shows the banner zone in the game activity. */
    public void onEnterGame(String game) {
        gameName = game;
        DevLog.logDebug("COM-AdsManagerHelper", "onEnterGame " + game);
        // With no current activity nothing is shown, though the game name is still recorded.
        Activity activity = DispatcherHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            // The ad calls run on the UI thread. The banner is shown first, then the interstitial
            // and video are loaded for later use.
            activity.runOnUiThread(() -> {
                AdsManager.getInstance().showBanner(activity, "BANNER");
                AdsManager.getInstance().loadFullScreen(activity, "INTERSTITIAL");
                AdsManager.getInstance().loadFullScreen(activity, "VIDEO");
            });
        }
    }

    public void modeLevel(String event, String modeLevel) {
        level = modeLevel;
        DevLog.logDebug("COM-AdsManagerHelper", event + " level " + modeLevel);
    }
}
