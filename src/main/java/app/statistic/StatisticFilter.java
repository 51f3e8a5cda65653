/*
 * Decides whether each analytics event is reported, and records game context from the events that
 * pass through. shouldTrack is the entry point. UI events and game_behavior are allowed only when
 * the user's bucket from getUserRatio is within an online percentage. Every other event returns
 * true, after start, mode and level events get a total_count from a per-key counter kept in shared
 * preferences and the current game, mode and level fields are updated. The same call records the
 * latest video name, the difficulty and, for platform-1 events, the last ordinary event with its
 * params, which StatisticHelper reads when the app goes to the background.
 */
package app.statistic;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.ErrorReporter;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import config.ConfigCenter;
import app.core.UserAppHelper;
import app.util.CommonUtil;
import app.util.DevLog;
import app.util.EncodeUtil;

public class StatisticFilter {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built object.
     */
    private static volatile StatisticFilter instance;



    /**
     * 获取最后一次事件
     */
    private String lastEvent;
    /**
     * 获取最后一次事件参数
     */
    private HashMap<String, Object> lastEventParams;

    /**
     * 游戏名
     */
    private String gameName;

    /**
     * 游戏模式
     */
    private String modeName;

    /**
     * 游戏等级
     */
    private int modeLevel;

    /**
     * 当前选择的难度
     */
    private int difficulty = -1;

    /**
     * 最近一次视频事件的名字
     */
    private String videoName;

    /**
     * Zero means the bucket is not loaded yet; getUserRatio replaces it with the stored or newly
     * drawn value.
     */
    private int userRatio = 0;
    /**
     * 线上自定义的lastevent过滤列表
     */
    private List<String> lastEventFilter;
    //上次解析的过滤配置原文
    private String lastFilterRaw = "";

    /**
     * 关卡事件
     */
    private final List<String> gamingEvents = Arrays.asList(
            "gaming", "mode_gaming", "level_gaming", "app_run", "ui_open", "ui_close",
            "element_use","game_background");

    /**
     * Reads the online filter once at creation; later refreshes happen only on app_home and
     * app_run in trackLastEvent.
     */
    private StatisticFilter() {
        loadEventFilter();
    }

    /**
     * Only events in this list update videoName in recordVideoName.
     */
    private final List<String> videoEvents = Arrays.asList(
            "video_show", "video_click", "video_play", "video_success",
            "video_unable", "", "video_fail");
    /**
     * Together with the gaming, ad and app lists, events here are never stored as the last event.
     */
    private final List<String> payEvents = Arrays.asList(
            "pay_show", "pay_click", "pay_success", "pay_fail",
            "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over", "subscriptions_renew"
    );
    /**
     * 广告事件
     */
    private final List<String> adEvents = Arrays.asList(StringDecoder.decode(new byte[]{}, new byte[]{}),
            "ads_revenue",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            "ad_success_duration",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            "inters_show_level",
            "inters_click_level",
            "video_click_level",
            "Insertads_all",
            "Insertads_select",
            "Insertads_show",
            "Insertads_nonet",
            "Insertads_nonet_permission",
            "stay_ad",
            "stay_ads_show",
            "stay_ads_click",
            "stay_ads_destory",
            "stay_receiver",
            "stay_service",
            "staty_activity",
            "stay_permission");

    /**
     * Events here are also skipped by trackLastEvent, so app_home and app_run refresh the filter
     * without becoming the last event themselves.
     */
    private final List<String> appEvents = Arrays.asList(
            "app_open", "start_act", "game_act", "app_home", "app_run_level",
            "app_close", "app_foreground", "app_background", "start_act_exception",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            "app_permisssion_agree",
            "get_config", "ads_revenue", "ads_user_value");
    /**
     * 事件计数的缓存tag
     */
    private final String COUNT_EVENT_CACHE = "GAME_PARAM";

    /**
     * Counters live in shared preferences under the GAME_PARAM tag, keyed by the caller's key, so
     * they survive restarts. For example, a stored 4 with incCount true writes and returns 5; with
     * incCount false it returns 4 and writes nothing.
     */
    private int countEvent(String event, boolean incCount) {
        int levelCount = SharedPreferencesUtil.getInstance().getIntWithTag(COUNT_EVENT_CACHE, event, 0);
        if (incCount) {
            levelCount++;
            SharedPreferencesUtil.getInstance().setIntWithTag(COUNT_EVENT_CACHE, event, levelCount);
        }
        logDebug(event + " count:" + levelCount);
        return levelCount;
    }

    /**
     * Re-parses only when the config value is non-empty and differs from the last parsed text. An
     * empty or missing value keeps the previous list. For example, " a, b" becomes ["a", "b"]
     * after trimming.
     */
    private void loadEventFilter() {
        String filterRaw = ConfigCenter.getValue("last_event_filter");
        if (!TextUtils.isEmpty(filterRaw) && !filterRaw.equals(lastFilterRaw)) {
            if (!TextUtils.isEmpty(filterRaw)) {
                try {
                    String[] split = filterRaw.split(",");
                    List<String> strings = new ArrayList<>(Arrays.asList(split));
                    for (int i = 0; i < strings.size(); i++) strings.set(i, strings.get(i).trim());
                    lastEventFilter = strings;
                    lastFilterRaw = filterRaw;
                    DevLog.logDebug("COM-StatisticFilter", "在线参数下发的last event过滤列表为 = " + lastEventFilter.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only start-type events change the difficulty; when mode_difficulty is absent, parseInt is
     * given -1 as the default. Other events leave the previous value in place.
     */
    private void recordDifficulty(String event, HashMap<String, Object> properties) {
        if ("start".equals(event) || "mode_start".equals(event) || "game_start".equals(event) || "game_continue".equals(event)) {
            difficulty = EncodeUtil.parseInt(properties.get("mode_difficulty"), -1);
        }
    }

    /**
     * Events in any of the four fixed lists are skipped. Events named in the online filter are
     * dropped. Any other event replaces lastEvent, and the same properties map object is kept, so
     * later changes to it by the caller show up in getLastEventParams.
     */
    private void trackLastEvent(String event, HashMap<String, Object> properties) {
        if ("app_home".equals(event) || "app_run".equals(event)) {
            loadEventFilter();
        }
        if (!gamingEvents.contains(event) && !payEvents.contains(event) && !adEvents.contains(event) && !appEvents.contains(event)) {
            if (lastEventFilter != null && lastEventFilter.contains(event)) {
                DevLog.logDebug("COM-StatisticFilter", "current event is filter by online filter, event = " + event);
                return;
            }
            this.lastEvent = event;
            this.lastEventParams = properties;
        }
    }

    /**
     * Double-checked locking so that only the first callers pay for synchronization.
     */
    public static StatisticFilter getInstance() {
        if(instance == null) {
            synchronized (StatisticFilter.class) {
                if(instance == null) instance = new StatisticFilter();
            }
        }
        return instance;
    }
    /**
     * properties must be non-null for video events because video_name is read from it.
     */
    private void recordVideoName(String event, HashMap<String, Object> properties) {
        if (videoEvents.contains(event)) {
            videoName = EncodeUtil.toStr(properties.get("video_name"));
        }
    }

    public String getLastEvent() {
        return lastEvent;
    }

    /**
     * 大游戏名，取自meta-data
     */
    private String mainGameName;

    /**
     * Reads MAIN_GAME_NAME from the app's meta-data once and caches it, giving "" when the bundle
     * or key is absent. If the lookup throws, the field stays null, this call returns null, and
     * the next call tries again.
     */
    public String getMainGameName() {
        if (mainGameName == null) {
            try {
                ApplicationInfo applicationInfo = UserAppHelper.getApplicationContextValue().getPackageManager()
                        .getApplicationInfo(UserAppHelper.getApplicationContextValue().getPackageName(), PackageManager.GET_META_DATA);
                mainGameName = applicationInfo.metaData == null || applicationInfo.metaData.get("MAIN_GAME_NAME") == null ? ""
                        : EncodeUtil.toStr(applicationInfo.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mainGameName;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public HashMap<String, Object> getLastEventParams() {
        return lastEventParams;
    }

    /**
     * The caller's properties map is modified, because total_count is added to it. It must be
     * non-null for the counted, video and difficulty events. The platforms list decides only
     * whether the event may become the last event.
     */
    public boolean shouldTrack(String event, HashMap<String, Object> properties, int... platforms) {
        if (event.equals("ui_open") || event.equals("ui_close") || event.equals("element_use")) {
            return isUiReportAllowed();
        } else if ("game_behavior".equals(event)) {
            return isGameBehaviorAllowed();
        } else {
            // Counts per game: start increments and returns the new total, while gaming only
            // returns the current one.
            if (event.equals("start") || event.equals("gaming")) {
                final String gameName = EncodeUtil.toStr(properties.get("game_name"));
                boolean incCount = event.equals("start");
                properties.put("total_count", countEvent(gameName, incCount));
                if (incCount) {
                    // Switching to another game clears the mode and level. The first start, when
                    // gameName is still null, clears nothing.
                    if (this.gameName != null && !this.gameName.equals(gameName)) {
                        modeName = "";
                        modeLevel = 0;
                    }
                    this.gameName = gameName;
                }
            }
            if (event.equals("mode_start") || event.equals("mode_gaming")) {
                final String gameName = EncodeUtil.toStr(properties.get("game_name"));
                final String modeName = EncodeUtil.toStr(properties.get("mode_name"));
                // The key is gameName_modeName, for example "puzzle_classic". When game_name is
                // empty, the key is "", so all such events share one counter.
                String gameMode = TextUtils.isEmpty(gameName) ? "" : gameName + "_" + modeName;
                boolean incCount = event.equals("mode_start");
                properties.put("total_count", countEvent(gameMode, incCount));
                if (incCount) {
                    // A new mode resets only the level; the game name is simply overwritten.
                    if (this.modeName != null && !this.modeName.equals(modeName)) {
                        modeLevel = 0;
                    }
                    this.gameName = gameName;
                    this.modeName = modeName;
                }
            }
            if (event.equals("game_start") || event.equals("level_gaming") || event.equals("game_continue")) {
                final String gameName = EncodeUtil.toStr(properties.get("game_name"));
                final String modeName = EncodeUtil.toStr(properties.get("mode_name"));
                final int modeLevel = EncodeUtil.parseInt(properties.get("mode_level"), 0);
                // Empty parts are left out of the key. Game "puzzle", empty mode and level 3 gives
                // "puzzle_3"; empty game, mode "classic" and level 0 gives "classic_0".
                String levelKey = TextUtils.isEmpty(gameName) ? "" : gameName + "_";
                levelKey += TextUtils.isEmpty(modeName) ? "" : modeName + "_";
                levelKey += modeLevel;
                properties.put("total_count", countEvent(levelKey, event.equals("game_start")));
                // level_gaming is counted but does not move the current game, mode or level.
                if (event.equals("game_start") || event.equals("game_continue")) {
                    this.gameName = gameName;
                    this.modeName = modeName;
                    this.modeLevel = modeLevel;
                }
            }
            recordVideoName(event, properties);
            recordDifficulty(event, properties);
            // An empty list or a lone 0 counts as every platform, so those events can also become
            // the last event.
            if (StatisticHelper.containsFlag(1, platforms)) {
                trackLastEvent(event, properties);
            }
            return true;
        }
    }

    /**
     * 是否上报广告事件
     */
    public boolean isAdReportAllowed() {
        // The user is allowed when their bucket (1 to 100) is at or below the online percentage; 0
        // or a missing value turns reporting off. For example, bucket 37 passes with 50 and fails
        // with 30.
        int ratio = getUserRatio();
        int AdReportRatio = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("AdReportRatio"), 0);
        logDebug("AdReportRatio,mRatio:" + ratio + ",AdReportRatio:" + AdReportRatio);
        if (AdReportRatio == 0) return false;
        return ratio <= AdReportRatio;
    }

    /**
     * 是否上报ui事件
     */
    public boolean isUiReportAllowed() {
        // Uses the same bucket rule as ads, with its own online percentage; when the key is
        // missing, UI events are off for everyone.
        int ratio = getUserRatio();
        int UIAndElementRatio = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("UIAndElementRatio"), 0);
        logDebug("UIAndElementFilter,mRatio:" + ratio + ",UIAndElementRatio:" + UIAndElementRatio);
        if (UIAndElementRatio == 0) return false;
        return ratio <= UIAndElementRatio;
    }
    /**
     * 游戏等级
     */
    public int getModeLevel() {
        return modeLevel;
    }
    /**
     * Empty or null fields become "undefine", so consumers always receive all three keys.
     */
    public HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(gameName)) {
            params.put("game_name", gameName);
        } else {
            params.put("game_name", "undefine");
        }
        if (!TextUtils.isEmpty(modeName)) {
            params.put("mode_name", modeName);
        } else {
            params.put("mode_name", "undefine");
        }
        // 未进入关卡时mode_level为0
        params.put("mode_level", modeLevel);
        return params;
    }

    /**
     * 崩溃上报是否开启所有的信息
     */
    public boolean isBuglyAllowed() {
        // This key defaults to 100 when missing, so every bucket from 1 to 100 passes unless the
        // config lowers the value.
        int ratio = getUserRatio();
        int buglyLoadAllInfoFilter = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("BuglyLoadAllInfoRatio"), 100);//默认100%开启
        logDebug("buglyLoadAllInfoFilter,mRatio:" + ratio + ",BuglyLoadAllInfoRatio:" + buglyLoadAllInfoFilter);
        if (buglyLoadAllInfoFilter == 0) return false;
        return ratio <= buglyLoadAllInfoFilter;
    }
    /**
     * 是否开启gameBehavior事件
     */
    public boolean isGameBehaviorAllowed() {
        // When GameBehaviorRatio is missing or 0, game_behavior events are rejected for every
        // user.
        int ratio = getUserRatio();
        int GameBehaviorRatio = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("GameBehaviorRatio"), 0);
        logDebug("GameBehaviorRatio,mRatio:" + ratio + ",GameBehaviorRatio:" + GameBehaviorRatio);
        if (GameBehaviorRatio == 0) return false;
        return ratio <= GameBehaviorRatio;
    }
    /**
     * 游戏模式
     */
    public String getModeName() {
        return modeName;
    }
    public String getGameName() {
        return gameName;
    }

    private void logDebug(String msg) {
        DevLog.logDebug("COM-StatisticFilter", msg);
    }

    /**
     * 获取用户的分流比
     */
    public int getUserRatio() {
        // The bucket is drawn once with CommonUtil.randomInt(1, 100) and stored as app_user_ratio.
        // That keeps a user in the same bucket across launches and across all ratio checks. A
        // stored 0 is treated as never assigned.
        if (this.userRatio == 0) {
            this.userRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplicationContextValue(), "app_user_ratio", 0);
            if (this.userRatio == 0) {
                this.userRatio = CommonUtil.randomInt(1, 100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplicationContextValue(), "app_user_ratio", this.userRatio);
            }
        }
        return this.userRatio;
    }

    public String getVideoName() {
        return videoName;
    }
}
