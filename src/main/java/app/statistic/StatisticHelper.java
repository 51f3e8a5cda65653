/*
 * Static entry point for analytics: the app sends events, lifecycle changes and setup through it,
 * and it passes each one on to the reporting backends. Most event calls go through
 * reportEventWithFlags into dispatchEvent. There, StatisticFilter.shouldTrack and DecoyEvent may
 * drop the event, but AdsManagerHelper is notified either way. Passing events go to AppsFlyer and
 * Firebase when the plug flag is set and groups 3 and 4 match, and to UserPropertyProvider for
 * group 1. onAppBackground flushes the buffers and stores the start of background time, which
 * onAppForeground later reads back as background_duration.
 */
package app.statistic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleySingleton;
import com.common.common.ErrorReporter;
import com.common.common.helper.AdsManagerHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.StringDecoder;
import app.core.UserAppHelper;
import app.core.ReflectConstants;
import app.decoy.DecoyEvent;
import app.device.DeviceIds;
import app.event.AesUtil;
import app.util.DevLog;
import app.util.DurationTracker;
import app.util.EncodeUtil;

public class StatisticHelper {

    /**
     * 上报留存
     */
    public static void reportCacheSave(Context context) {
        // Retention goes to three separate trackers, so each one keeps its own day-start record.
        log("统计SDK-上报留存");
        RetentionStatistic.reportRetention(context);
        AppsFlyerHelper.reportNextDayStart(context);
        DeviceIds.getInstance().reportRetention(context);
    }


    public static void reportPageStart(String pageName) {
        log("统计SDK-页面开始");
    }

    public static void reportPageEnd(String pageName) {
        log("统计SDK-页面结束");
    }

    public static void reportPageStartActivity(Activity activity) {
        log("");
    }

    public static void reportGameLevelStart(String levelName) {
        log("统计SDK-游戏等级开始");
    }

    public static void reportLevelComplete(String levelName) {
        log("统计SDK-游戏等级完成");
    }

    public static void reportPurchase(String virtualCurrencyAmount, int quantity, double priceMoney) {
        log("统计SDK-购买道具:" + virtualCurrencyAmount + ", number:" + quantity + ", price" + priceMoney);
    }

    /**
     * Stored as a legacy record with kind "count" and sent on the next StatisticReporter flush.
     */
    public static void reportEventCount(Context context, String eventId, String label, int count) {
        log("统计SDK-事件统计：" + eventId + ",label:" + label + "" + count);
        StatisticReporter.recordEventLabel(eventId, label, count);
    }

    public static void reportDuration(Context context, String eventId, int duration) {
        log("统计SDK-时长统计：" + eventId + "" + duration);
        StatisticReporter.recordDuration(eventId, duration);
    }

    public static void reportEventValue(Context context, String eventId, int value) {
        log("统计SDK-事件统计：" + eventId + "" + value);
        StatisticReporter.recordValue(eventId, value);
    }

    /**
     * The argument order changes here: num is stored as the record's times and duration as its
     * duration.
     */
    public static void reportDurationWithLabel(Context context, String eventId, String label, int num, int duration) {
        log("统计SDK-时长统计：" + eventId + ",label:" + label + "" + duration);
        StatisticReporter.recordDurationLabel(eventId, label, duration, num);
    }

    /**
     * Skips the filter and dispatch path, sending the map as JSON straight to
     * UserPropertyProvider.
     */
    public static void reportEventMap(Context context, String eventId, HashMap<String, Object> map) {
        log("统计SDK-事件统计：" + eventId + ",param:" + map.toString());
        UserPropertyProvider.trackEvent(eventId, new Gson().toJson(map));
    }

    /**
     * Passes an empty map instead of null, so the event still goes through shouldTrack, the decoy
     * check and group routing, with the plug flag off.
     */
    public static void reportEvent(String eventId, int... into) {
        reportEventWithFlags(eventId, new HashMap<>(), into);
    }

    public static void reportEventName(Context context, String event) {
        log("统计SDK-事件统计：" + event);
        StatisticReporter.recordEventName(event);
    }

    public static void reportEventLabel(Context context, String eventId, String label) {
        log("统计SDK-事件统计：" + eventId + ",label:" + label);
        StatisticReporter.recordLabel(eventId, label);
    }

    /**
     * Only top-level keys are copied, so nested objects stay as JSONObject or JSONArray values.
     * Invalid JSON is printed and the event is dropped.
     */
    public static void reportJsonEvent(String eventId, String jsonStr, int... into) {
        try {
            Gson gson = new Gson();
            HashMap<String, Object> map = new HashMap<>();
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> iterator = json.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                map.put(key, json.get(key));
            }
            reportEventWithFlags(eventId, map, into);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportOrderedEvent(String eventId, String group) {
        log("统计SDK-顺序事件：" + eventId + ",label:" + group);
        AesUtil.recordOrderedEvent(eventId, group);
    }

    public static void reportPurchaseDetail(Float valueToSum, String contentType, String contentId, String currency) {
        log(valueToSum + ",contentType:" + contentType + ",contentId:" + contentId + ",currency:" + currency);
    }

    /**
     * Dispatched with plug on and groups 1 and 4, so it reaches UserPropertyProvider and Firebase
     * but not AppsFlyer, whose group 3 is not listed.
     */
    public static void reportAppUsageLevel(int level) {
        log("统计SDK-App使用时长等级:" + level);
        RetentionStatistic.reportTimeLevel(level);
        AppsFlyerHelper.reportOnLineTime(level);
        DeviceIds.getInstance().reportTimeLevel(level);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("level", level);
        dispatchEvent("app_run_level", properties, true, 1, 4);
    }

    /**
     * elapsed reads the start time stored by onAppBackground. When it returns null, as before any
     * background, the event is sent without background_duration. Group 0 means every group.
     */
    public static void onAppForeground(Context context) {
        log("统计SDK进入前台");
        if (ReflectConstants.getBoolean("onAppEnterForegroundReportDayStart", false)) {
            reportCacheSave(UserAppHelper.getApplicationContextValue());
        }
        Long backgroundTimestamp = DurationTracker.getInstance().elapsed("app_background");
        HashMap<String, Object> properties = new HashMap<>();
        if (backgroundTimestamp != null) {
            properties.put("background_duration", backgroundTimestamp);
            reportEventWithFlags("app_foreground", properties, 0);
        } else {
            reportEvent("app_foreground", 0);
        }
        StatisticHelper.reportEventLabel(context, "app", "app_foreground");
        //apm前台event
        BuglyHelper.reportActiveEvent("app_foreground_apm", null);
    }

    /**
     * Buffers are flushed before the background event. last_event is put first and the stored
     * params are merged after it, so a params key named last_event would replace it. The
     * background start time is stored only after the event is sent.
     */
    public static void onAppBackground(Context context) {
        log("统计SDK进入后台");
        StatisticReporter.getInstance().flush();
        AesUtil.getInstance().flush();
        HashMap<String, Object> properties = new HashMap<>();
        String lastEvent = StatisticFilter.getInstance().getLastEvent();
        HashMap<String, Object> lastParams = StatisticFilter.getInstance().getLastEventParams();
        if (lastEvent != null) {
            properties.put("last_event", lastEvent);
            if (lastParams != null) {
                properties.putAll(lastParams);
            }
        }
        reportEventWithFlags("app_background", properties, 0);
        UserPropertyProvider.flush();
        StatisticHelper.reportEventLabel(context, "app", "app_background");
        DurationTracker.getInstance().putStart("app_background", System.currentTimeMillis());
        //apm后台event
        BuglyHelper.reportActiveEvent("app_background_apm", null);
    }

    /**
     * Hands the shared Volley request queue and the executor to both legacy reporters, then starts
     * AppsFlyer, the user-property store and online-time tracking.
     */
    public static void init(Context context, ExecutorService service) {
        log("");
        StatisticReporter.initWithQueue(context, VolleySingleton.getInstance(context).getRequestQueue(), service);
        AesUtil.init(context, VolleySingleton.getInstance(context).getRequestQueue(), service);
        boolean delayReportStatistic = ReflectConstants.getBoolean("delayReportStatistic", false);
        AppsFlyerHelper.initSDK(UserAppHelper.getApplicationContextValue(), delayReportStatistic);
        UserPropertyProvider.init(UserAppHelper.getApplicationContextValue());
        new OnLineTimeHelper().init(context);
    }

    public static void onResume(Activity activity) {
        log("统计SDK-onResume");
    }

    public static void onPause(Activity activity) {
        log("统计SDK-onPause");
    }

    public static void log(String msg) {
        DevLog.logDebug("COM-StatisticHelper", msg);
    }

    public static void logInfo(String msg) {
        DevLog.debugTag("COM-StatisticHelper", msg);
    }

    public static void logEvent(String message) {
        log("");
    }

    public static void logFlag(boolean flag) {
        log("" + flag);
    }

    /**
     * A null params map turns into a call to reportEvent, which re-enters here with an empty map.
     * Either filter rejection logs the event and notifies AdsManagerHelper, then returns before
     * any backend sees it. After that, routing uses the real name returned by DecoyEvent, not the
     * name passed in.
     */
    public static void dispatchEvent(String eventName, HashMap<String, Object> trackParams, boolean isPlug, int... groups) {
        if (trackParams == null) {
            log("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            StatisticHelper.reportEvent(eventName, groups);
        } else {
            if (!StatisticFilter.getInstance().shouldTrack(eventName, trackParams, groups)) {
                log(eventName + " [SET FILTER], properties:" + trackParams.toString());
                AdsManagerHelper.getInstance().onNewEvent(eventName);
                return;
            } else if (DecoyEvent.isFiltered(eventName, trackParams)) {
                log(eventName + " [SET FILTER], properties:" + trackParams.toString());
                AdsManagerHelper.getInstance().onNewEvent(eventName);
                return;
            }
            AdsManagerHelper.getInstance().onNewEvent(eventName);
            String realEventName = DecoyEvent.getRealEventName(eventName, trackParams);
            if (TextUtils.equals("app_launch", realEventName)){
                 logInfo( realEventName + ", properties:" + trackParams.toString() + ". isAttribute:" + isPlug);
            }else {
                 log( realEventName + ", properties:" + trackParams.toString() + ". isAttribute:" + isPlug);
            }
            // Reads game_name through a JSONObject built from the map. If the key is missing,
            // JSONException is printed and the ad manager is not told about the game.
            if ("start".equals(realEventName)) {
                try {
                    JSONObject json = new JSONObject(trackParams);
                    String mGameName = json.getString("game_name");
                    DevLog.logDebug("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + mGameName);
                    AdsManagerHelper.getInstance().onEnterGame(mGameName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("game_start".equals(realEventName) || "game_continue".equals(realEventName)) {
                try {
                    JSONObject json = new JSONObject(trackParams);
                    String mLevel = json.getString("mode_level");
                    DevLog.logDebug("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterLevel---level:" + mLevel);
                    AdsManagerHelper.getInstance().modeLevel(realEventName, mLevel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Third-party backends receive the event only when the plug flag is set and the group
            // list matches.
            if (isPlug) {
                if (containsFlag(3, groups)) {
                    AppsFlyerHelper.reportEventWithMap(realEventName, trackParams);
                }
                if (containsFlag(4, groups)) {
                    FirebaseHelper.logEventMap(realEventName, trackParams);
                }
            }

            // The flush list is built from online config on the first group-1 event and cached for
            // the rest of the process, so later config changes are not picked up. A listed event
            // triggers an immediate flush instead of waiting for the background flush.
            if (containsFlag(1, groups)) {
                UserPropertyProvider.trackEvent(realEventName, new Gson().toJson(trackParams));
                if (flushEvents == null) {
                    flushEvents = new ArrayList<>();
                    String s = EncodeUtil.getOrDefault(ErrorReporter.getOnlineConfigParams(StringDecoder.decode(new byte[]{}, new byte[]{44})), "");
                    Log.d("COM-StatisticHelper", "在线获取的FLUSH_EVENTS为：" + s);
                    if (!TextUtils.isEmpty(s)) {
                        s = s.replace("", ",");
                        String[] split = s.split(",");
                        for (String flushEvent : split) {
                            flushEvents.add(flushEvent.trim());
                        }
                    }
                    Log.d("COM-StatisticHelper", "FLUSH_EVENTS为：" + flushEvents.toString());
                }
                if (flushEvents.contains(realEventName)) UserPropertyProvider.flush();
            }
        }
    }

    /**
     * Null until the first group-1 dispatch fills it.
     */
    private static ArrayList<String> flushEvents;

    /**
     * Reads the plug flag from its reserved key and removes that entry from the caller's map
     * before dispatch, so the flag is never sent as an event property.
     */
    public static void reportEventWithFlags(String eventId, HashMap<String, Object> trackParams, int... into) {
        boolean isPlug = false;
        if (trackParams != null && trackParams.containsKey("")) {
            isPlug = EncodeUtil.toBoolean(trackParams.get(""), false);
            trackParams.remove("");
        }
        dispatchEvent(eventId, trackParams, isPlug, into);
    }

    /**
     * platforms 为空或只有一个 0 时，认为包含所有 platform。
     *
     * @param platform  需要检查的 platform 值
     * @param platforms platforms 列表
     * @return 是否包含该 platform
     */
    public static boolean containsFlag(int platform, int... platforms) {
        // Only a list holding exactly one 0 acts as the wildcard. For example, {1, 4} matches 1
        // but not 3, {0} or an empty list matches anything, and {0, 3} does not match 1.
        if (platforms == null || platforms.length == 0 || (platforms.length == 1 && platforms[0] == 0)) {
            return true;
        }
        for (int t : platforms) {
            if (platform == t) {
                return true;
            }
        }
        return false;
    }
}
