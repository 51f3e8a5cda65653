package com.common.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The README's example game: the host's part only. It keeps every command the SDK sends and answers
 * the questions the SDK asks the game.
 */
public class ExampleGame extends MainGameAct {
    public static final List<String> received = new ArrayList<>();

    @Override
    public String commonCallbackByMap(String type, HashMap map) {
        Log.i("ExampleGame", "commonCallbackByMap " + type + " " + map);
        received.add(type);
        switch (type) {
            case "101": // isInstallVersion
                return "1";
            case "105": // game id
                return "7";
            case "103": // total user gold
                return "250";
            case "104": // change user gold
                return "1";
            default:
                return "";
        }
    }

    @Override
    public void commonCallbackByList(String type, List list) {
        Log.i("ExampleGame", "commonCallbackByList " + type + " " + list);
        received.add(type);
    }
}
