/*
 * Turns ad lifecycle callbacks (request, fill, show, click, close, completion, price, errors and
 * show timeouts) into statistics events, keyed by a click-statistics idValue plus a remoteType.
 * Each public entry point resolves a ChildConfig, then builds a parameter map with getReportMap or
 * createBaseNewEvent. It sends that map to ReportSender, ErrorReporter or StatisticHelper. Order
 * matters: only the request path (upgradeType 1) loads and caches the ChildConfig, and later calls
 * for the same key return silently if no request came first. A show arms the click and
 * video-completion reports. The singleton holds shared, unsynchronized maps, and the show timeout
 * handler runs on the main looper.
 */
package ad.report;

import app.statistic.AppsFlyerHelper;
import app.statistic.FirebaseHelper;
import app.statistic.StatisticFilter;
import app.statistic.StatisticHelper;
import app.ui.clicktrack.ClickPositionLayout;
import app.util.EncodeUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import adnetwork.AdNetworkDefaults;

import app.crypto.StringDecoder;

import com.ads.adapters.UnityInterToVideoAdapter;
import com.ads.adapters.UnityInterstitialAdapter;

import helper.AdNumCountManager;
import helper.AdSceneManager;
import helper.AppConfigUtils;
import logging.DebugLogger;
import helper.ErrorMessageManager;

import com.common.common.ErrorReporter;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import model.ChildConfig;
import adconfig.AdConfigManager;
import adconfig.ReportSender;

public class AdReportManager {
    public static final String ADMOB_UNION_ID_KEY = "admobUnionId";
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AdReportManager instance;
    private static final String TAG = "ReportManager--";
    //上报时长的上限，单位秒
    private final double limitTime = 5 * 60;
    /**
     * Cache of configs keyed by remoteType concatenated with idValue, with spaces stripped.
     * Entries are written only by the load path of getChildConfig, and a null lookup result is
     * stored as well.
     */
    private Map<String, ChildConfig> localChildConfig = new HashMap<>();
    /**
     * 广告请求时间
     */
    private Map<String, Long> admobChildRequestTimeConfig = new HashMap<>();

    /**
     * An idValue enters with false when shown and flips to true on its first click. A click for an
     * idValue with no entry is ignored entirely.
     */
    private Map<String, Boolean> clickMap = new HashMap<>();

    /**
     * A single flag for all ads. It is set by any show and cleared by the first completion report,
     * so only one completion per show gets through.
     */
    private boolean canReportVideoCompleted = false;
    /**
     * Parallel to adsClickLevels: when a persisted counter equals adsClickNums[i], handleAdsLevel
     * reports level adsClickLevels[i].
     */
    private final int[] adsClickNums = new int[]{ };
    private final int[] adsClickLevels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};


    /**
     * Maps the adzCodeNum used as the Handler message "what" to the config being shown, so the
     * timeout callback can recover it.
     */
    private Map<Integer, ChildConfig> mDisplayingConfig = new HashMap<>();
    /**
     * Pending show prices. getShowPrice reads a value and blanks it, so each stored price is
     * consumed by at most one show.
     */
    private HashMap<String, String> showPriceMap = new HashMap<>();
    /**
     * Keyed by adzId: the idValue of a show that had no price yet. saveShowIdValue keeps the first
     * non-empty value, and getShowIdValue consumes it.
     */
    private HashMap<String, String> showIdValueMap = new HashMap<>();

    /**
     * Holds at most one pending video show: "videoShowTime" in epoch seconds and "idValue". Each
     * new video show clears it first.
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();
    /**
     * Same layout as videoShowTimeMap but for interstitial shows, using the "interShowTime" key.
     */
    private HashMap<String, String> interShowTimeMap = new HashMap<>();

    /**
     * Last creativeId seen at show time per idValue. It stays until cleanCreativeId removes it or
     * a later show overwrites it.
     */
    private HashMap<String, String> creativeIdMap = new HashMap<>();

    private AdReportManager() {
    }

    /**
     * Lazy singleton: the second null check inside the lock stops two threads that both passed the
     * first check from creating two instances.
     */
    public static AdReportManager getInstance() {
        if (instance == null) {
            synchronized (AdReportManager.class) {
                if (instance == null) {
                    instance = new AdReportManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        DebugLogger.LogDByDebug(TAG + msg);
    }

    /**
     * Read-once: returns the stored idValue and blanks the entry, so a second call returns "". An
     * unknown key also yields "".
     */
    public String getShowIdValue(String mUnionId) {
        String showIdValue = "";
        if (showIdValueMap.containsKey(mUnionId)) {
            showIdValue = showIdValueMap.get(mUnionId);
            showIdValueMap.put(mUnionId, "");
        }
        return showIdValue;
    }

    /**
     * Writes only when there is no entry or the entry is empty, so the first unconsumed idValue
     * for an adzId wins.
     */
    private void saveShowIdValue(String adzId, String idValue) {
        if (!showIdValueMap.containsKey(adzId) || TextUtils.isEmpty(showIdValueMap.get(adzId))) {
            showIdValueMap.put(adzId, idValue);
        }
    }

    /**
     * 点击
     *
     * @param idValue    点击统计 id
     * @param creativeId 创意id(由api 上报可快速匹配离线数据)
     * @param remoteType 广告类型 unionId
     */
    public void reportClickAd(String idValue, String creativeId, String remoteType) {
        //按照 idValue 每个广告只上报一次点击事件
        if (clickMap.containsKey(idValue)) {
            // Unboxes the Boolean stored by a show. True means this ad was already clicked, so
            // only the new event is re-sent with reClick = 1 and nothing goes to the server. False
            // means this is the first click.
            if (clickMap.get(idValue)) {
                ChildConfig childConfig = getChildConfig(remoteType, idValue, false);
                if (childConfig == null) {
                    return;
                }
                log(" 新事件上报重复点击 idValue : " + idValue);
                // upType 3 is the click event in the new-event scheme. The reClick argument of 1
                // marks the repeat.
                adsOnNewEvent(3, childConfig, 1, creativeId, false);

            } else {
                clickMap.put(idValue, true);
                // Flags the ad before reporting, so any later click takes the repeat branch.
                // upgradeType 4 is the server click event.
                reportSever(idValue, 4, creativeId, remoteType);
            }
        }
    }

    /**
     * 关闭
     *
     * @param idValue    点击统计 id
     * @param remoteType 广告类型 unionId
     */
    public void reportCloseAd(String idValue, String remoteType) {
        // Uses the cached config only. Without a prior request for this idValue and remoteType,
        // the close is dropped. Type 2 reports insert_close only for SPLASH2 codes, type 1 reports
        // play time, and type 4 reports video play time.
        ChildConfig childConfig = getChildConfig(remoteType, idValue, false);
        if (childConfig == null) {
            return;
        }

        if (childConfig.adzType == 2) {
            if (!TextUtils.isEmpty(childConfig.adzCode) && childConfig.adzCode.startsWith("SPLASH2")) {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 1) {
            //插屏 广告关闭的时候 上报播放时间
            reportInterCloseTime(childConfig, idValue);
            //视频当插屏 关闭时上报播放完成
            if (isIntToVideo(childConfig)) {
                // An interstitial slot served as video treats close as completion. It passes the
                // canReportVideoCompleted guard, so it fires only once after a show.
                reportVideoCompleted(idValue, remoteType);
            } else {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 4) {
            //视频 广告
            reportVideoCloseTime(childConfig, idValue);
            //插屏当视频 上报插屏关闭事件
            if (isVideoToInt(childConfig)) {
                // A video slot served as interstitial reports insert_close in addition to the play
                // time above.
                adsOnInsertCloseNewEvent(childConfig);
            }
        }
    }

    /**
     * 价格上报
     *
     * @param idValue    点击统计 id
     * @param showPrice  展示价格
     * @param remoteType 广告类型 unionId
     */
    public void reportPrice(String idValue, String showPrice, String remoteType) {
        // Price type 1 with upgradeType 22. In reportSever the price fields are added only when
        // showPrice is non-empty.
        reportSever(idValue, 22, showPrice, 1, remoteType);
    }

    /**
     * 请求
     *
     * @param idValue    点击统计 id
     * @param remoteType 广告类型 unionId
     */
    public void reportRequestAd(String idValue, String remoteType) {
        // Records the start in milliseconds. upgradeType 1 is the one case where reportSever loads
        // and caches the ChildConfig that every later call depends on.
        admobChildRequestTimeConfig.put(idValue, System.currentTimeMillis());
        reportSever(idValue, 1, remoteType);
    }

    /**
     * 请求错误
     *
     * @param idValue    点击统计 id
     * @param errorCode  错误码
     * @param errorMsg   错误原因
     * @param remoteType 广告类型 unionId
     */
    public void reportRequestAdError(String idValue, int errorCode, String errorMsg, String remoteType) {
        // Stays 0 when no request time was recorded, and reportSever then adds no backTime field.
        long backTime = 0L;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long startTime = admobChildRequestTimeConfig.get(idValue);
            backTime = System.currentTimeMillis() - startTime;
        }
        // The server failure report (upgradeType 23, carrying the elapsed time) is sent only when
        // the online parameter parses as true.
        String onlineConfig = ErrorReporter.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL");
        if (EncodeUtil.toBoolean(onlineConfig, false)) {  // 线上该字段控制是否也上报错误
            reportSever(idValue, 23, backTime, remoteType);
        }
        // This filter gates only the new-event error below. The server report above has already
        // been decided.
        if (!StatisticFilter.getInstance().isAdReportAllowed()) {
            return;
        }
        // Error events use index 6 for request failures and 7 for show failures.
        adsOnNewEventError(idValue, 6, errorCode, errorMsg, remoteType);
    }

    /**
     * 请求成功
     *
     * @param idValue    点击统计 id
     * @param remoteType 广告类型 unionId
     */
    public void reportRequestAdScucess(String idValue, String remoteType) {
        // Elapsed time since reportRequestAd, in ms. reportSever converts it to seconds and sends
        // it as fillTime for upgradeType 2.
        long backTime = 0L;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long startTime = admobChildRequestTimeConfig.get(idValue);
            backTime = System.currentTimeMillis() - startTime;
        }
        reportSever(idValue, 2, backTime, remoteType);
    }

    /**
     * 请求成功，带 creativeId 和 canOnlineInstall
     *
     * @param idValue          点击统计 id
     * @param creativeId       创意id
     * @param remoteType       广告类型 unionId
     * @param canOnlineInstall 是否可在线安装
     */
    public void reportRequestAdSuccess(String idValue, String creativeId, String remoteType, boolean canOnlineInstall) {
        long backTime = 0L;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long startTime = admobChildRequestTimeConfig.get(idValue);
            backTime = System.currentTimeMillis() - startTime;
        }
        // Passing creativeId and canOnlineInstall here lets reportSever store them on API-platform
        // banner configs for the later show.
        reportSever(idValue, 2, backTime, null, 0, creativeId, remoteType, canOnlineInstall);
    }

    /**
     * 上报 展示广告
     *
     * @param idValue    点击统计 id
     * @param creativeId 创意id
     * @param remoteType 广告类型 unionId
     */
    public void reportShowAd(String idValue, String creativeId, String remoteType) {
        // Arms the completion report and the click map before reporting, so a click or completion
        // that arrives right after the show is accepted.
        canReportVideoCompleted = true;
        clickMap.put(idValue, false);
        reportSever(idValue, 3, creativeId, remoteType);
        // Kept so getCreativeId can return it after the show.
        saveCreativeId(idValue, creativeId);
    }

    /**
     * 上报 展示广告 错误
     *
     * @param idValue    点击统计 id
     * @param errorCode  错误码
     * @param errorMsg   错误原因
     * @param remoteType 广告类型 unionId
     */
    public void reportShowAdAdError(String idValue, int errorCode, String errorMsg, String remoteType) {
        adsOnNewEventError(idValue, 7, errorCode, errorMsg, remoteType);
    }

    /**
     * 视频播放完成
     */
    public void reportVideoCompleted(String idValue, String remoteType) {
        // One-shot guard shared across ads: a completion without a preceding show, or a second
        // completion, is dropped.
        if (!canReportVideoCompleted) { //如果未执行展示不执行播放完成
            return;
        }
        canReportVideoCompleted = false;
        reportSever(idValue, 16, remoteType);
    }

    /**
     * 视频播放完成，带 creativeId
     */
    public void reportVideoCompleted(String idValue, String creativeId, String remoteType) {
        if (!canReportVideoCompleted) { //如果未执行展示不执行播放完成
            return;
        }
        canReportVideoCompleted = false;
        reportSever(idValue, 16, 0, null, 0, creativeId, remoteType, false);
    }

    /**
     * 记录广告位的展示价格，已有值时不覆盖
     *
     * @param idValue
     * @param showPrice
     */
    public void saveShowPrice(String idValue, String showPrice) {
        // Keeps an existing non-empty price. An empty entry, left by getShowPrice after use, can
        // be refilled.
        if (!showPriceMap.containsKey(idValue) || TextUtils.isEmpty(showPriceMap.get(idValue))) {
            showPriceMap.put(idValue, showPrice);
        }
    }


    /**
     * The counter persists in shared preferences under eventName and rises by one on every call. A
     * level event fires only on the call whose count exactly equals an entry of adsClickNums, so
     * each level is reported at most once per stored counter.
     */
    private void handleAdsLevel(Context context, String eventName) {
        UserApp app = UserApp.curApp();
        int clickNum = app.getSharePrefParamIntValue(eventName, 0);
        clickNum++;
        UserApp.curApp().setSharePrefParamIntValue(eventName, clickNum);
        for (int i = 0; i < adsClickNums.length; i++) {
            if (clickNum == adsClickNums[i]) {
                onEventByAdsClickNum(context, eventName, adsClickLevels[i]);
                break;
            }
        }
    }

    /**
     * Reports one event with the level as an extra to StatisticHelper, plus the suffixed name (for
     * example "inters_show_level_3") to AppsFlyer and Firebase.
     */
    private void onEventByAdsClickNum(Context context, String eventKey, int clickNum) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("level", clickNum);
        StatisticHelper.reportEventWithFlags(eventKey, extra, 1);
        AppsFlyerHelper.reportEvent(eventKey + "_" + clickNum);
        FirebaseHelper.logEvent(eventKey + "_" + clickNum);
    }

    /**
     * 上报 不带时长
     *
     * @param idValue     点击统计 id
     * @param upgradeType 上报的事件类型
     * @param remoteType  广告类型 unionId
     */
    private void reportSever(String idValue, int upgradeType, String remoteType) {
        // Every overload funnels into the eight-argument reportSever with neutral defaults: zero
        // time, no price, empty creativeId and false install.
        reportSever(idValue, upgradeType, 0, remoteType);
    }

    /**
     * 上报 带时长
     *
     * @param idValue      点击统计 id
     * @param upgradeType  上报的事件类型
     * @param backTimeLong 事件时长
     * @param remoteType   广告类型 unionId
     */
    private void reportSever(String idValue, int upgradeType, double backTimeLong, String remoteType) {
        reportSever(idValue, upgradeType, backTimeLong, null, 0, "", remoteType, false);
    }

    /**
     * 上报 带 creativeId
     *
     * @param idValue     点击统计 id
     * @param upgradeType 上报的事件类型
     * @param creativeId  创意id(由api 上报可快速匹配离线数据)
     * @param remoteType  广告类型 unionId
     */
    private void reportSever(String idValue, int upgradeType, String creativeId, String remoteType) {
        reportSever(idValue, upgradeType, 0, null, 0, creativeId, remoteType, false);
    }

    /**
     * 上报 价格
     *
     * @param idValue     点击统计 id
     * @param upgradeType 上报的事件类型
     * @param showPrice   展示价格
     * @param priceType   价格类型
     * @param remoteType  广告类型 unionId
     */
    private void reportSever(String idValue, int upgradeType, String showPrice, int priceType, String remoteType) {
        reportSever(idValue, upgradeType, 0, showPrice, priceType, "", remoteType, false);
    }

    /**
     * 上报
     *
     * @param idValue     点击统计 id
     * @param backTime    所需时间
     * @param upgradeType 上报的事件类型
     * @param remoteType  广告类型 unionId
     */
    private void reportSever(String idValue, int upgradeType, double backTime, String showIdValue, int showPriceType, String creativeId, String remoteType, boolean canOnlineInstall) {
        // upgradeType 1 is the only load; all other types read the cache and return here if the
        // request never happened.
        ChildConfig childConfig = getChildConfig(remoteType, idValue, upgradeType == 1);
        if (childConfig == null) {
            log("childConfig null idValue " + idValue);
            return;
        }
        // Completion is suppressed for video slots served as interstitials; their close is
        // reported as insert_close instead.
        if (upgradeType == 16 && isVideoToInt(childConfig)) {
            log("视频当插屏 不上报 播放完成 childConfig " + childConfig);
            return;  //视频当插屏 不上报 播放完成
        }
        // On fill of an API-platform banner, the creativeId and install flag are stored on the
        // shared config object, so the show below can reuse them.
        if (upgradeType == 2 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            //保存api 的creativeId
            childConfig.apiCreativeId = creativeId;
            childConfig.canOnlineInstall = canOnlineInstall;
        }
        // On show, the values saved at fill replace the arguments, overriding whatever the caller
        // passed.
        if (upgradeType == 3 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            //内存的creativeId
            creativeId = childConfig.apiCreativeId;
            canOnlineInstall = childConfig.canOnlineInstall;
        }
        if (upgradeType == 3 && isUnityPlat(childConfig.platformId)) { //unity平台展示成功时，设置展示标记为true
            SharedPreferencesUtil.getInstance().setBoolean("UNITY_IS_SHOW_FLAG", true);
        }
        // Base fields, including upType; the steps below add fields that depend on the event type.
        HashMap<String, Object> params = getReportMap(childConfig, upgradeType);
        // Only banner clicks carry the last tapped position.
        if (upgradeType == 4 && childConfig.adzType == 0) {
            params.put("pos", ClickPositionLayout.lastClickPosition);
        }

        // Price fields are added only for upgradeType 22 with a non-empty price and a non-zero
        // price type. An unparsable price becomes 0.
        if (!TextUtils.isEmpty(showIdValue) && (showPriceType != 0)) {
            if (upgradeType == 22) {
                params.put("showPrice", EncodeUtil.parseFloat(showIdValue, 0f));
                params.put("priceType", showPriceType);
                params.putAll(ReportSender.getInstance().getGameValueParam(childConfig.adzCode));
            }
        }
        // Milliseconds to seconds: 2500 becomes 2.5, any negative value becomes -1, and anything
        // above limitTime becomes 300. Only types 2 (fillTime) and 23 (backTime) keep the value;
        // other types drop it.
        if (backTime != 0) {
            double timeSeconds = backTime / 1000f;
            if (timeSeconds < 0) {
                timeSeconds = -1;
            }
            if (timeSeconds > limitTime) {
                timeSeconds = limitTime;
            }
            if (upgradeType == 2) {
                params.put("fillTime", timeSeconds);
            } else if (upgradeType == 23) {
                params.put("backTime", timeSeconds);
            }
        }
        log(" upType : " + upgradeType + "" + childConfig.adzType + " idValue : " + idValue + " platformId:" + childConfig.platformId + "" + childConfig.pPlatId + "" + childConfig.adzId);

        // Show adds value parameters for the slot; click and completion add the generic game
        // parameters.
        if (upgradeType == 3 || upgradeType == 4 || upgradeType == 16) {
            if (upgradeType == 3) {
                params.putAll(ReportSender.getInstance().getGameValueParam(childConfig.adzCode));
            } else {
                params.putAll(ReportSender.getInstance().getGameParam());
            }
        }
        // Stores the show time in seconds for the close-time report, then cancels any pending show
        // timeout for this slot, because the show succeeded.
        if (upgradeType == 3) {
            //记录展示时间，关闭时上报播放时长
            if (childConfig.adzType == 4) {
                log("Admob 子平台 存储视频播放时间 ");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", idValue);
            } else if (1 == childConfig.adzType) {
                log("Admob 子平台 存储插屏播放时间");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", idValue);
            }
            removeShowTimeOut(AdSceneManager.getInstance().getAdzCodeNum(childConfig.adzCode));
        }

        // creative_id is sent only for the API platform (528 after id normalization).
        if (!TextUtils.isEmpty(creativeId) && isApiAdsPlat(childConfig.platformId)) {
            params.put("creative_id", creativeId);
        }
        // For cross-served slots, AdSceneManager adjusts the scene in the map for this event type.
        if (isIntToVideo(childConfig) || isVideoToInt(childConfig)) {
            AdSceneManager.getInstance().updateSceneAdzCode(params, upgradeType);
        }

        // Shows go out through the real-time sender; every other type uses reportEventSever.
        if (upgradeType == 3) {
            ReportSender.getInstance().reportEventSeverRealTime(params);
        } else {
            ReportSender.getInstance().reportEventSever(params);
        }
        // Maps server types to new-event types: completion 16 becomes 5, and others shift down by
        // one (show 3 becomes 2, click 4 becomes 3). Which of these emit is decided in
        // adsOnNewEvent.
        if (upgradeType == 16) {
            adsOnNewEvent(5, childConfig, "", canOnlineInstall); //视频上报新事件埋点
        } else {
            adsOnNewEvent(upgradeType - 1, childConfig, creativeId, canOnlineInstall);
        }


        // Interstitial show and click levels count plain interstitials and video slots served as
        // interstitials, but not interstitial slots served as video. Video completion levels count
        // the reverse.
        if (upgradeType == 3 && !isIntToVideo(childConfig) && (childConfig.adzType == 1 || isVideoToInt(childConfig))) {
            //插屏展示事件
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        } else if (upgradeType == 4 && !isIntToVideo(childConfig) && (childConfig.adzType == 1 || isVideoToInt(childConfig))) {
            //插屏点击事件
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        } else if (upgradeType == 16 && (childConfig.adzType == 4 || isIntToVideo(childConfig))) {
            //视频广告播放完成
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }

        // The counter key joins adzType, adzId and the shifted type: adzType 1, adzId "x" and a
        // show give "1_x_all_2".
        if (childConfig.timesLimit != null && !TextUtils.equals(childConfig.timesLimit, "0,0,0,0")) {  //开启次数限制时 记录各事件的总次数
            AdNumCountManager.getInstance().setNumCount(childConfig.adzType + "_" + childConfig.adzId + "_all_" + (upgradeType - 1));
        }
        // A price saved before the show is reported now and consumed. Otherwise the idValue is
        // parked under adzId so a later price can be matched to this show.
        if (upgradeType == 3) { //广告展示成功
            String showPrice = getShowPrice(childConfig.adzId);
            if (!TextUtils.isEmpty(showPrice)) { //已有价格则上报价格
                reportPrice(idValue, showPrice, remoteType);
            } else {
                saveShowIdValue(childConfig.adzId, idValue);
            }
        }
        //adzUnionType 为 1 时，请求、填充、展示、点击再计数一次
        if (childConfig.adzUnionType == 1
                && childConfig.timesLimit != null && !TextUtils.equals(childConfig.timesLimit, "0,0,0,0")
                && (upgradeType == 1 || upgradeType == 2 || upgradeType == 3 || upgradeType == 4)) {
            // For these configs, request, fill, show and click are counted twice under the same
            // key.
            AdNumCountManager.getInstance().setNumCount(childConfig.adzType + "_" + childConfig.adzId + "_all_" + (upgradeType - 1));
        }
    }

    /**
     * 上报 展示广告，带 canOnlineInstall
     *
     * @param idValue          点击统计 id
     * @param creativeId       创意id
     * @param remoteType       广告类型 unionId
     * @param canOnlineInstall 是否可在线安装
     */
    public void reportShowAd(String idValue, String creativeId, String remoteType, boolean canOnlineInstall) {
        // Same arming as the three-argument reportShowAd, but passes canOnlineInstall through to
        // the reports.
        canReportVideoCompleted = true;
        clickMap.put(idValue, false);
        reportSever(idValue, 3, 0, null, 0, creativeId, remoteType, canOnlineInstall);
        //保存 creativeId
        saveCreativeId(idValue, creativeId);
    }

    /**
     * 请求成功，带 creativeId
     *
     * @param idValue    点击统计 id
     * @param creativeId 创意id
     * @param remoteType 广告类型 unionId
     */
    public void reportRequestAdScucess(String idValue, String creativeId, String remoteType) {
        long backTime = 0L;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long startTime = admobChildRequestTimeConfig.get(idValue);
            backTime = System.currentTimeMillis() - startTime;
        }
        // Unlike reportRequestAdScucess(idValue, remoteType), this passes creativeId through, so
        // API banners can store it for the show.
        reportSever(idValue, 2, backTime, null, 0, creativeId, remoteType, false);
    }

    /**
     * 点击，带 canOnlineInstall
     *
     * @param idValue          点击统计 id
     * @param creativeId       创意id
     * @param remoteType       广告类型 unionId
     * @param canOnlineInstall 是否可在线安装
     */
    public void reportClickAd(String idValue, String creativeId, String remoteType, boolean canOnlineInstall) {
        //按照 idValue 每个广告只上报一次点击事件
        if (clickMap.containsKey(idValue)) {
            // Same one-click-per-show logic as the other reportClickAd, with the install flag
            // forwarded to both the repeat event and the first-click report.
            if (clickMap.get(idValue)) {
                ChildConfig childConfig = getChildConfig(remoteType, idValue, false);
                if (childConfig == null) {
                    return;
                }
                log(" 新事件上报重复点击 idValue : " + idValue);
                adsOnNewEvent(3, childConfig, 1, creativeId, canOnlineInstall);
            } else {
                clickMap.put(idValue, true);
                reportSever(idValue, 4, 0, null, 0, creativeId, remoteType, canOnlineInstall);
            }
        }
    }


    /** A bidding platform's price as it shows, with the price and platform it beat. */
    public void saveBiddingPrice(String idValue, double adPrice, double losePrice, int losePlat) {
        // Only the winning price is stored; the losing price and platform are just logged.
        saveShowPrice(idValue, String.valueOf(adPrice));
        log("saveBiddingPrice " + idValue + " price " + adPrice + " lose " + losePrice + "/" + losePlat);
    }

    /**
     * Returns null when no show recorded a creativeId for this idValue, or after cleanCreativeId.
     */
    public String getCreativeId(String idValue) {
        return creativeIdMap.get(idValue);
    }

    public void cleanCreativeId(String idValue) {
        creativeIdMap.remove(idValue);
    }

    /**
     * 记录creativeId
     *
     * @param remoteType
     * @param creativeId
     */
    private void saveCreativeId(String idValue, String creativeId) {
        creativeIdMap.put(idValue, creativeId);
    }


    /**
     * Read-once: returns the price and leaves "" in its place, so the next show on this adzId
     * finds no price. An unknown key yields "".
     */
    private String getShowPrice(String mUnionId) {
        String showPrice = "";
        if (showPriceMap.containsKey(mUnionId)) {
            showPrice = showPriceMap.get(mUnionId);
            showPriceMap.put(mUnionId, "");
        }
        return showPrice;
    }

    /**
     * 新事件埋点
     *
     * @param upType
     * @param childConfig
     * @param creativeId
     */
    public void adsOnNewEvent(int upType, ChildConfig childConfig, String creativeId, boolean canOnlineInstall) {
        // Only show events (upType 2) are routed by ad type here. Every other type goes to the
        // emitter with reClick 0.
        if (upType != 2) {
            adsOnNewEvent(upType, childConfig, 0, creativeId, canOnlineInstall);
            return;
        }
        //展示 新事件埋点
        switch (childConfig.adzType) {
            // Banner shows are reported only for the API platform, and only when the launch-time
            // online parameter equals "1".
            case 0:
                String currentCanReportApiBannerAdShow = "0";
                //获取是否可以上报api banner展示事件
                if (isApiAdsPlat(childConfig.platformId)) {
                    currentCanReportApiBannerAdShow = AppConfigUtils.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
                }
                if (isApiAdsPlat(childConfig.platformId) && !TextUtils.isEmpty(currentCanReportApiBannerAdShow) && TextUtils.equals(currentCanReportApiBannerAdShow, "1")) {
                    adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall);
                }
                break;
            // Interstitial shows go to insert_show, which itself redirects interstitial slots
            // served as video to the generic show event.
            case 1:
                adsOnInsertShowNewEvent(childConfig, creativeId, canOnlineInstall);
                break;
            // Other types: SPLASH2 codes and video slots served as interstitials report as
            // insert_show; everything else, including configs with an empty code, reports as a
            // generic ad show.
            default:
                if (!TextUtils.isEmpty(childConfig.adzCode)) {
                    if (childConfig.adzCode.startsWith("SPLASH2") || isVideoToInt(childConfig)) {//SPLASH2 或 插屏当视频 按插屏展示上报
                        adsOnInsertShowNewEvent(childConfig, creativeId, canOnlineInstall);
                    } else {
                        adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall);
                    }
                } else {
                    adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall);
                }
                break;
        }

    }

    public void adsOnNewEvent(int upType, ChildConfig childConfig, int reClick, String creativeId, boolean canOnlineInstall) {
        // Emits only for click (3), completion (5) and the timeout id from AdNetworkDefaults. The
        // event name is the entry of emptyNames at that index.
        if (upType == 3 || upType == 5 || upType == AdNetworkDefaults.defaultNetworkId) {
            String eventName = AdNetworkDefaults.emptyNames[upType];
            HashMap<String, Object> params = createBaseNewEvent(childConfig);
            params.put("", "admob");
            //视频当插屏 点击和播放完成 埋点
            if ((upType == 3 || upType == 5)
                    && (childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "VIDEO") || isIntToVideo(childConfig))
                    && AdConfigManager.getInstance().isOpenVideoCacheOptimization())) {
                // Marks whether a video-coded event really came from an interstitial slot, only
                // when video cache optimization is on.
                params.put("int_video", isIntToVideo(childConfig) ? 1 : 0);
            }
            // Clicks carry the repeat marker, the SDK creativeId, the install flag for the API
            // platform outside the Amazon channel, and the slot's value parameters. The other
            // types carry the filter's parameters.
            if (upType == 3) {
                if (isApiAdsPlat(childConfig.platformId) && !AppConfigUtils.isAmazonChannel()) {
                    params.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
                }
                if (childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "INTERSTITAL") || isVideoToInt(childConfig))
                        && AdConfigManager.getInstance().isOpenInterCacheOptimization()) {
                    params.put("video_int", isVideoToInt(childConfig) ? 1 : 0);
                }

                params.put("reClick", reClick);
                params.put("creative_id_sdk", creativeId);
                log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId);
                params.putAll(ReportSender.getInstance().getGameValueParam(childConfig.adzCode));
            } else {
                params.putAll(StatisticFilter.getInstance().buildParams());
            }
            // The int array is passed through unchanged to ErrorReporter.onNewEvent.
            ErrorReporter.onNewEvent(eventName, params, new int[]{1, 4});
        }
    }

    /**
     * Same type filter as the five-argument overload, but without the creativeId, install and
     * cache-optimization fields.
     */
    public void adsOnNewEvent(int upType, ChildConfig childConfig, int reClick) {
        if (upType == 3 || upType == 5 || upType == AdNetworkDefaults.defaultNetworkId) {
            HashMap<String, Object> params = createBaseNewEvent(childConfig);
            params.put("", "admob");
            if (upType == 3) {
                params.put("reClick", reClick);
                params.putAll(ReportSender.getInstance().getGameValueParam(childConfig.adzCode));
            } else {
                params.putAll(StatisticFilter.getInstance().buildParams());
            }
            ErrorReporter.onNewEvent(AdNetworkDefaults.emptyNames[upType], params, new int[]{1, 4});
        }
    }

    /**
     * 展示 新事件埋点
     */
    private void adsOnAdShowNewEvent(ChildConfig childConfig, String creativeId, boolean canOnlineInstall) {
        // Index 2 is the show slot of the same name table that adsOnNewEvent indexes by upType.
        String eventName = AdNetworkDefaults.emptyNames[2];
        HashMap<String, Object> params = createBaseNewEvent(childConfig);
        params.put("", "admob");
        params.put("creative_id_sdk", creativeId);

        if (childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "VIDEO") || isIntToVideo(childConfig))
                && AdConfigManager.getInstance().isOpenVideoCacheOptimization()) {  //视频当插屏
            params.put("int_video", isIntToVideo(childConfig) ? 1 : 0);
        }

        if (isApiAdsPlat(childConfig.platformId) && !AppConfigUtils.isAmazonChannel()) {
            params.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }
        log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId);
        // An interstitial slot served as video reports ad type 4; all others report their
        // configured adzType.
        params.put("", isIntToVideo(childConfig) ? 4 : childConfig.adzType);
        params.putAll(ReportSender.getInstance().getGameValueParam(childConfig.adzCode));
        StatisticHelper.reportEventWithFlags(eventName, params, 1, 4);
    }

    /**
     * insert_show 新事件埋点
     */
    private void adsOnInsertShowNewEvent(ChildConfig childConfig, String creativeId, boolean canOnlineInstall) {
        // An interstitial slot served as video is reported as a generic ad show instead of
        // insert_show, so the return skips the code below.
        if (isIntToVideo(childConfig)) {
            log(StringDecoder.decode(new byte[]{}, new byte[]{})); //视频当插屏 展示事件映射到广告展示上
            adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall);
            return;
        }
        String eventName = "insert_show";
        HashMap<String, Object> params = createBaseNewEvent(childConfig);
        params.put("creative_id_sdk", creativeId);
        // A difficulty of -1 means none is set, and the field is then omitted.
        if (StatisticFilter.getInstance().getDifficulty() != -1) {
            params.put("mode_difficulty", StatisticFilter.getInstance().getDifficulty());
        }
        log("insert_show creativeId: " + creativeId);
        if (!TextUtils.isEmpty(AdConfigManager.getInstance().mInterName)) {
            params.put("inter_name", AdConfigManager.getInstance().mInterName);
        }
        if (isApiAdsPlat(childConfig.platformId)  && !AppConfigUtils.isAmazonChannel()) {
            params.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }
        // video_int is added only for slots AdSceneManager classifies as first interstitial or
        // video, and only when inter cache optimization is on.
        if (childConfig.adzUnionType == 0 && (AdSceneManager.getInstance().isInt1OrVideo1(childConfig.adzCode))
                && AdConfigManager.getInstance().isOpenInterCacheOptimization()) {
            params.put("video_int", isVideoToInt(childConfig) ? 1 : 0);
        }
        params.putAll(ReportSender.getInstance().getGameValueParam(childConfig.adzCode));
        StatisticHelper.reportEventWithFlags(eventName, params, 1, 4);
    }


    /**
     * insert_close 对外事件埋点
     */
    private void adsOnInsertCloseNewEvent(ChildConfig childConfig) {
        // Close events carry no creativeId or install flag, and use getGameParam keyed by adzCode
        // rather than the value parameters used on show.
        String eventName = "insert_close";
        HashMap<String, Object> params = createBaseNewEvent(childConfig);
        if (!TextUtils.isEmpty(AdConfigManager.getInstance().mInterName)) {
            params.put("inter_name", AdConfigManager.getInstance().mInterName);
        }
        if (StatisticFilter.getInstance().getDifficulty() != -1) {
            params.put("mode_difficulty", StatisticFilter.getInstance().getDifficulty());
        }
        if (childConfig.adzUnionType == 0 && (AdSceneManager.getInstance().isInt1OrVideo1(childConfig.adzCode))
                && AdConfigManager.getInstance().isOpenInterCacheOptimization()) {
            params.put("video_int", isVideoToInt(childConfig) ? 1 : 0);
        }
        params.putAll(ReportSender.getInstance().getGameParam(childConfig.adzCode));
        StatisticHelper.reportEventWithFlags(eventName, params, 1, 4);
    }


    /**
     * 错误 新事件上报
     *
     * @param upType 上报
     * @param idKey  广告id
     */
    public void adsOnNewEventError(String idKey, int upType, int adzErrorCode, String adzErrorMsg, String remoteType) {
        // Needs the cached config from the request, so errors for unrequested ids are dropped
        // after a log line.
        ChildConfig childConfig = getChildConfig(remoteType, idKey, false);
        if (childConfig == null) {
            log(" reportSever idValue : " + idKey);
            return;
        }
        String eventName = AdNetworkDefaults.emptyNames[upType];
        HashMap<String, Object> params = createBaseNewEvent(childConfig);
        params.put("", "admob");
        params.put("adzErrorCode", adzErrorCode);
        params.put("adzErrorMsg", adzErrorMsg);
        params.putAll(StatisticFilter.getInstance().buildParams());
        ErrorReporter.onNewEvent(eventName, params, new int[]{1, 4});
    }

    private ChildConfig getChildConfig(String remoteType, String idKey, boolean isLoad) {
        // A null or empty idKey yields null, so callers drop the report.
        if (TextUtils.isEmpty(idKey)) return null;
        idKey = idKey.replaceAll(" ", "");
        if (isLoad) {
            ChildConfig cfg = AdConfigManager.getInstance().getChildConfig(remoteType, idKey);
            if (cfg == null) { // 找不到的话 从admob子平台配置中找
                cfg = AdConfigManager.getInstance().admobChildConfigs.get(idKey);
            }
            // The load result is cached even when null, which replaces any earlier config under
            // the same key.
            localChildConfig.put(remoteType + idKey, cfg);
            return cfg;
        } else {
            return localChildConfig.get(remoteType + idKey);
        }
    }

    /**
     * 展示后开始计时，超时未展示完成则上报超时
     *
     * @param idValue    点击统计 id
     * @param remoteType 广告类型 unionId
     */
    public void postShowTimeOut(String idValue, String remoteType) {
        // Uses the cached config. A timeout is scheduled only for slots whose adzCodeNum is
        // positive; the number is both the message "what" and the key into mDisplayingConfig.
        ChildConfig childConfig = getChildConfig(remoteType, idValue, false);
        if (childConfig != null) {
            int adzCodeNum = AdSceneManager.getInstance().getAdzCodeNum(childConfig.adzCode);
            if (adzCodeNum > 0 && mShowTimeoutHandler != null) {
                mDisplayingConfig.put(adzCodeNum, childConfig);
                // A show report for the same slot cancels this message through removeShowTimeOut,
                // so the timeout fires only if the show never arrives within the delay.
                mShowTimeoutHandler.sendEmptyMessageDelayed(adzCodeNum,
                        AdSceneManager.getInstance().getShowOutTime(childConfig.showTimeOut));
            }
        }
    }

    public void removeShowTimeOut(int adzCode) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(adzCode);
        }
    }


    /**
     * Bound to the main looper, so timeout callbacks run on the main thread whichever thread
     * posted them.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The entry is not removed after firing; a later post for the same adzCodeNum replaces
            // it.
            notifyShowTimeout(mDisplayingConfig.get(msg.what));
        }

        private void notifyShowTimeout(ChildConfig childConfig) {
            if (childConfig != null) { // 展示超时新事件埋点上报
                // Timeout sends both the new event (the timeout id with an empty creativeId) and
                // the server report.
                AdReportManager.this.adsOnNewEvent(AdNetworkDefaults.defaultNetworkId, childConfig, "", false);
                //展示超时上报
                AdReportManager.this.reportShowTimeOut(childConfig);
            }
        }
    }

    private ShowTimeoutHandler mShowTimeoutHandler = new ShowTimeoutHandler();

    /**
     * 展示超时 上报
     *
     * @param childConfig
     */
    private void reportShowTimeOut(ChildConfig childConfig) {
        // upgradeType 24 is the show timeout server event. It carries the base fields plus any
        // scene adjustment for cross-served slots.
        HashMap<String, Object> params = getReportMap(childConfig, 24);
        if (isIntToVideo(childConfig) || isVideoToInt(childConfig)) { //视频当插屏,插屏当视频
            AdSceneManager.getInstance().updateSceneAdzCode(params, 24);
        }
        ReportSender.getInstance().reportEventSever(params);
    }


    private void reportInterCloseTime(ChildConfig childConfig, String idValue) {
        String interShowIdValue = "";
        if (interShowTimeMap.containsKey("idValue")) {
            interShowIdValue = interShowTimeMap.get("idValue");
        }
        // Reports only when the closing ad is the one whose show was recorded. A mismatched close
        // just discards the pending record.
        if (!TextUtils.isEmpty(interShowIdValue) && TextUtils.equals(interShowIdValue, idValue)) {
            long closeShowTime = -1;
            if (interShowTimeMap.containsKey("interShowTime")) {
                long closeTime = EncodeUtil.parseLong(interShowTimeMap.get("interShowTime"), 0L);
                // Both times are in whole seconds: a show stored at 1000 and a close at 1042 give
                // 42.
                closeShowTime = System.currentTimeMillis() / 1000 - closeTime;
                interShowTimeMap.clear();
            }
            // If the time key were absent, -1 passes through and reportPlayTime ignores it.
            reportPlayTime(childConfig, closeShowTime);
        } else {
            interShowTimeMap.clear();
        }
    }

    /**
     * 上报播放时间
     *
     * @param childConfig
     * @param closeShowTime
     */
    private void reportPlayTime(ChildConfig childConfig, long closeShowTime) {
        // Negative durations are dropped, and anything above an hour is capped: 5000 s becomes
        // 3600. Video and interstitial both use upType 13 with itstCloseTime.
        if (closeShowTime < 0) return;
        if (closeShowTime > 60 * 60) { //超过一个小时 上报一个小时
            closeShowTime = 60 * 60;
        }
        HashMap<String, Object> params = getReportMap(childConfig, 13);
        params.put("itstCloseTime", closeShowTime);
        if (isIntToVideo(childConfig) || isVideoToInt(childConfig)) {
            AdSceneManager.getInstance().updateSceneAdzCode(params, 13);
        }
        ReportSender.getInstance().reportEventSever(params);
    }

    private void reportVideoCloseTime(ChildConfig childConfig, String idValue) {
        String videoShowIdValue = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            videoShowIdValue = videoShowTimeMap.get("idValue");
        }
        // Same match-then-consume logic as reportInterCloseTime, using the video show record.
        if (!TextUtils.isEmpty(videoShowIdValue) && TextUtils.equals(videoShowIdValue, idValue)) {
            //上报播放时间
            long closeShowTime = -1;
            if (videoShowTimeMap.containsKey("videoShowTime")) {
                long closeTime = EncodeUtil.parseLong(videoShowTimeMap.get("videoShowTime"), 0L);
                closeShowTime = System.currentTimeMillis() / 1000 - closeTime;
                videoShowTimeMap.clear();
            }
            reportPlayTime(childConfig, closeShowTime);
        } else {
            videoShowTimeMap.clear();
        }
    }

    /**
     * Common server fields: config identifiers and reserved fields, device memory, the first-day
     * flag, recorded error messages, upType, isSubPlat 2, the API source fields and the secondary
     * scene for the code.
     */
    private HashMap<String, Object> getReportMap(ChildConfig childConfig, int upgradeType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("", childConfig.adzType);
        params.put("platformId", childConfig.platformId);
        params.put("", childConfig.adzPlat);
        params.put("", childConfig.adzId);//union id
        params.put("", childConfig.virId);//vir id
        params.put("setId", childConfig.setId);
        params.put("flowGroupId", childConfig.flowGroupId);
        params.put("rotaId", childConfig.rotaId);

        params.put("adzReserved", childConfig.adzReserved);
        params.put("setReserved", childConfig.setReserved);
        params.put("flowGroupReserved", childConfig.flowGroupReserved);
        params.put("rotaReserved", childConfig.rotaReserved);
        params.put("", 2.56);
        params.put("device_memory_size", AppConfigUtils.getDevMemory()); //记录内存
        params.put("life_first", AppConfigUtils.isNewUser()); //生命第一天
        params.put("error_msg", ErrorMessageManager.getInstance().getErrorMsgJson());
        params.put("upType", upgradeType);
        params.put("isSubPlat", 2);
        params.put("", childConfig.pPlatId);
        AppConfigUtils.putApiSourceMessage(params);
        //广告二级细分类型
        params.put("scene", AdSceneManager.getInstance().getSceneAdzCode(childConfig.adzCode));
        return params;
    }

    /**
     * 新事件基础参数
     *
     * @param childConfig
     * @return
     */
    private HashMap<String, Object> createBaseNewEvent(ChildConfig childConfig) {

        // Common new-event fields. The ad code comes from getNewEventAdzCode, so cross-served
        // slots report the code they are served as.
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", AdConfigManager.getInstance().appId);
        params.put("", childConfig.adzId);//union id
        params.put("platId", childConfig.platformId);
        params.put("pplatid", childConfig.pPlatId);
        params.put("", getNewEventAdzCode(childConfig));
        params.put("setId", childConfig.setId);
        params.put("flowGroupId", childConfig.flowGroupId);
        params.put("rotaId", childConfig.rotaId);
        return params;
    }

    /**
     * Ids above 10000 are reduced by dividing by 100 (52801 becomes 528) before comparing with the
     * two Unity adapter ids.
     */
    private boolean isUnityPlat(int platId) {
        if (platId > 10000) {
            platId /= 100;
        }
        return platId == UnityInterstitialAdapter.ADPLAT_ID || platId == UnityInterToVideoAdapter.ADPLAT_ID;
    }

    /**
     * Uses the same normalization as isUnityPlat; the API platform is id 528 after it.
     */
    private boolean isApiAdsPlat(int platId) {
        if (platId > 10000) {
            platId /= 100;
        }
        return platId == 528;
    }

    /**
     * 视频当插屏
     *
     * @param childConfig
     * @return
     */
    private boolean isIntToVideo(ChildConfig childConfig) {
        // True only for a single-union config on the "INTERSTITAL" code while the global
        // interstitial-to-video switch is on.
        return childConfig.adzUnionType == 0 && AdConfigManager.getInstance().isIntToVideo() && TextUtils.equals(childConfig.adzCode, "INTERSTITAL");
    }

    /**
     * 插屏当视频
     *
     * @param childConfig
     * @return
     */
    private boolean isVideoToInt(ChildConfig childConfig) {
        // True only for a single-union config on the "VIDEO" code while the global
        // video-to-interstitial switch is on.
        return childConfig.adzUnionType == 0 && AdConfigManager.getInstance().isVideoToInt() && TextUtils.equals(childConfig.adzCode, "VIDEO");
    }

    /**
     * 获取新事件上报用的 adzCode
     * 视频当插屏 为视频
     * 插屏当视频 为插屏
     *
     * @param childConfig
     * @return
     */
    private String getNewEventAdzCode(@NonNull ChildConfig childConfig) {
        // The two checks cannot both hold for one config, since they require different adzCode
        // values; otherwise the configured code is returned unchanged.
        if (isIntToVideo(childConfig)) {  //广告属于视频当插屏 ，但是代码位置属于插屏
            return "VIDEO";
        }
        if (isVideoToInt(childConfig)) { //广告属于插屏当视频 ,但是代码位置属于视频
            return "INTERSTITAL";
        }
        return childConfig.adzCode;
    }
}
