package com.common.common.helper;

import app.util.DevLog;

/** What the statistics tell the ads module: each event, the game entered and the mode level. */
public class AdsManagerHelper {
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

    public void onEnterGame(String game) {
        gameName = game;
        DevLog.logDebug("COM-AdsManagerHelper", "onEnterGame " + game);
    }

    public void modeLevel(String event, String modeLevel) {
        level = modeLevel;
        DevLog.logDebug("COM-AdsManagerHelper", event + " level " + modeLevel);
    }
}
