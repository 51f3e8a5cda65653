/*
 * Turns native SDK events into numbered callbacks for the game. Each on... method writes a log
 * line, packs its arguments into a HashMap under fixed keys (or passes a list as is), and hands
 * that payload with a numeric type string to sendCallback or sendListCallback. Subclasses decide
 * where payloads go. getInstance picks the subclass once, from the app type UserApp reports, and
 * caches it in the static instance that all callers share. The game side reads values by type and
 * key name, so the type string and keys in each method form a contract and must change together
 * with the receiver.
 */
package app.gamesdk;

import com.common.common.AppType;
import com.common.common.UserApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DevLog;

/**
 * 回调数据中转类
 */

public abstract class GameCallbackHelper {

    private static String logTag = "COM-GameCallbackHelper";
    /**
     * Holds "Undefined" until the first getInstance call. logCallback prefixes every message with
     * it, so lines logged before then carry "Undefined".
     */
    private static String appType = "Undefined";

    /**
     * Created lazily by getInstance. It is volatile because the first null check in getInstance
     * runs outside the lock and must see a fully constructed object.
     */
    public static volatile GameCallbackHelper instance = null;

    public static GameCallbackHelper getInstance() {
        // The app type is re-read on every call, even after the instance exists. The log prefix
        // therefore follows UserApp, while the subclass stays the one chosen on the first call.
        appType = UserApp.getAppType();
        if (null == instance) {
            synchronized (GameCallbackHelper.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (null == instance) {
                    // Only an exact C_GAME_APP match selects GameSdkCallback. Any other value,
                    // including null, falls through to MainGameCallback.
                    if (AppType.C_GAME_APP.equals(appType)) {
                        instance = new GameSdkCallback();
                    } else {
                        instance = new MainGameCallback();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Delivers a map payload under a numeric type string. Several callers pass null instead of a
     * map (types 88, 87, 102 and 93), so implementations must accept a null map.
     */
    public abstract void sendCallback(String callbackType, HashMap<String, Object> map);

    /**
     * List counterpart of sendCallback, used by the order, refund, gift and restore queries (types
     * 26, 27, 28, 30 and 31).
     */
    public abstract void sendListCallback(String callbackType, List<Map<String, String>> list);

    /**
     * MainGameCallback answers this query and the four that follow with fixed values, whatever
     * arguments it is given.
     */
    public abstract int parseResultCode(int code, String message);

    public abstract int getErrorCode(int code);

    public abstract boolean isSupported();

    public abstract int getVersionCode();

    public abstract int getStatusCode();

    /**
     * The payment hooks stay abstract, so each subclass builds its own order payloads.
     * MainGameCallback sends them as types 25, 24 and 23.
     */
    public abstract void onPayFailed(String orderID, int errorCode, String errorMsg);

    public abstract void onPlatSucceed(String ordrID, String json);

    public abstract void onStartNewOrder(final String orderID);

    public abstract void onPraise();

    //视频播放完成回调
    public abstract void onVideoPlayed(int videoFlag);

    // ### CALLBACK IMPLEMENTATIONS ###

    public void onOfferWallPageClosed(String adsCode) {
        // Every concrete method below follows this pattern: log, build a small map, send. The keys
        // chosen are what the receiver reads, so renaming one breaks that callback.
        logCallback("closedOfferWallAdsPageCallback(97)---adsCode:" + adsCode);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("adsCode", adsCode);
        sendCallback("97", map);
    }

    public void onOfferWallReward(String adsCode, int reward) {
        logCallback("offerWallAdsRewardCallback(98)---adsCode:" + adsCode + ",reward:" + reward);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("adsCode", adsCode);
        // reward is boxed to an Integer, so the receiver gets a number rather than a string.
        map.put("reward", reward);
        sendCallback("98", map);
    }

    public void onGameOverBigAds(int code) {
        logCallback("requestGameOverBigAdsCallback(70),result:" + code);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("result", code);
        sendCallback("70", map);
    }

    public void onRewardButtonStatus(int code) {
        logCallback("设置激励视频按钮状态(66), status:" + code);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("status", code);
        sendCallback("66", map);
    }

    public void onVideoPlayResult(int videoFlag, int result) {
        logCallback("视频播放回调(67), videoFlag:" + videoFlag + ",result:" + result);
        // Type 67 is also sent by onVideoPlayWithTime, which adds actionTime. Receivers must treat
        // actionTime as optional for this type.
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("videoFlag", videoFlag);
        map.put("result", result);
        sendCallback("67", map);
    }

    public void onVideoPlayedAt(int videoFlag, long time) {
        // Worked example: onVideoPlayedAt(2, 5000) sends type 67 with videoFlag 2, result 0 and
        // actionTime 5000.
        onVideoPlayWithTime(videoFlag, 0, time);
    }

    public void onVideoPlayWithTime(int videoFlag, int result, long time) {
        logCallback("视频播放回调(67), videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("videoFlag", videoFlag);
        map.put("result", result);
        // The caller supplies the time; it is passed through as a Long, unlike
        // onInterstitialResult, which stamps its own.
        map.put("actionTime", time);
        sendCallback("67", map);
    }

    public void onAdsClick2(int adzType) {
        logCallback("onAdsClick(71)---adzType: " + adzType);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("adzType", adzType);
        sendCallback("71", map);
    }

    public void onAppEnterBackground2() {
        logCallback("onAppEnterBackground(88)");
        // Background, foreground and back-key events carry no data and send a null map rather than
        // an empty one.
        sendCallback("88", null);
    }

    public void onAppEnterForeground2() {
        logCallback("onAppEnterForeground(87)");
        sendCallback("87", null);
    }

    public void onBackKeyBoard() {
        logCallback("backKeyBoard(102)");
        sendCallback("102", null);
    }

    public void onScreenSizeChanged(int width, int height) {
        logCallback("notifyScreenSizeChanged(86)");
        HashMap<String, Object> map = new HashMap<>(4);
        // Width and height are boxed Integers under their own keys. Nothing here checks that they
        // are positive.
        map.put("width", width);
        map.put("height", height);
        sendCallback("86", map);
    }

    public void onSetWallpaperResult(boolean result) {
        logCallback("setWallpaperForResult(95)---result:" + result);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("result", result);
        sendCallback("95", map);
    }

    public void onFixOrdersByPlat(List<Map<String, String>> list) {
        logCallback("getFixOrdersByPlatCallback(28)");
        // List callbacks skip the map wrapper entirely and forward the caller's list to
        // sendListCallback.
        sendListCallback("28", list);
    }

    public void onFailedOrdersByPlat(List<Map<String, String>> list) {
        logCallback("getFailedOrdersByPlatCallback(27)");
        sendListCallback("27", list);
    }

    public void onRefundProducts(List<Map<String, String>> list) {
        logCallback("getRefundProductCallback(30)");
        sendListCallback("30", list);
    }

    public void onQueryGivenGift(List<Map<String, String>> list) {
        logCallback("getQryGivenGiftCallback(31)");
        sendListCallback("31", list);
    }

    public void onSubscriptionResult(String productID, int subStatue, String expiresDate) {
        logCallback("getSubscriptionResultCallBack(29), pProductID:" + productID + ",iStatue:" + subStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> map = new HashMap<>(4);
        // The keys keep the receiver's spellings, pProductID and iStatue, not the parameter names.
        map.put("pProductID", productID);
        map.put("iStatue", subStatue);
        map.put("expiresDate", expiresDate);
        sendCallback("29", map);
    }

    public void onStartRestoreStatic(List<Map<String, String>> list) {
        logCallback("startRestoreStaticCallback(26)");
        sendListCallback("26", list);
    }

    public void onServerLoginResult(int loginMethod, String info) {
        logCallback("serverLoginResultCallBack(1)---type:" + loginMethod + " serverCode:" + info);
        HashMap<String, Object> map = new HashMap<>(4);
        // The login method goes out under "type" here but under "code" in onLoginCallback; each
        // type is read by its own key.
        map.put("type", loginMethod);
        map.put("serverCode", info);
        sendCallback("1", map);
    }

    public void onServerNoUiLogin(String state, String serverCode) {
        logCallback("serverNoUiLoginCallBack(2) -- state:" + state + " serverCode:" + serverCode);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("state", state);
        map.put("serverCode", serverCode);
        sendCallback("2", map);
    }

    public void onLoginCallback(int loginMethod, String info) {
        logCallback("loginCallback(11) 游戏登入回调, code:" + loginMethod + ",userInfo:" + info);
        HashMap<String, Object> map = new HashMap<>(4);
        // loginMethod is sent under the key "code", matching the log text.
        map.put("code", loginMethod);
        map.put("userInfo", info);
        sendCallback("11", map);
    }

    public void onLoginUploadUserData(int code, String key) {
        logCallback("loginUploadUserDataCallback(13), code:" + code + ",key:" + key);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("key", key);
        sendCallback("13", map);
    }

    public void onLoginGetUserData(int code, String key, String info) {
        logCallback("loginGetUserDataCallback(14), code:" + code + ",key:" + key + ",info:" + info);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("key", key);
        map.put("info", info);
        sendCallback("14", map);
    }

    public void onLoginUserData(int code, String key, String resultKey, String info) {
        logCallback("loginGetUserDataCallback(52), code:" + code + ",userId:" + key + ",key:" + resultKey + ",info:" + info);
        HashMap<String, Object> map = new HashMap<>(8);
        map.put("code", code);
        // key is sent as "userId" and resultKey as "key". Capacity 8 gives a resize threshold of
        // 6, so the four entries fit without growth.
        map.put("userId", key);
        map.put("key", resultKey);
        map.put("info", info);
        sendCallback("52", map);
    }

    public void onLoginUserInfo(String info) {
        logCallback("loginGetUserInfoCallback(17)---userInfo:" + info);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("userInfo", info);
        sendCallback("17", map);
    }

    public void onAppServerLogin(int code, String message) {
        logCallback("loginAppServerCallback(12), code:" + code + ",userInfo:" + message);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        // The message is sent under "userInfo", the same key onLoginCallback uses for its info
        // string.
        map.put("userInfo", message);
        sendCallback("12", map);
    }

    public void onRanklistAddRankData(int code, String message) {
        logCallback("ranklistAddRankDataCallback(35), code:" + code + ",result:" + message);
        HashMap<String, Object> map = new HashMap<>(4);
        // The four ranklist callbacks (types 34 to 37) share this code/result shape and differ
        // only in type string.
        map.put("code", code);
        map.put("result", message);
        sendCallback("35", map);
    }

    public void onRanklistQueryRank(int code, String message) {
        logCallback("ranklistQueryRankCallback(34), code:" + code + ",result:" + message);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("result", message);
        sendCallback("34", map);
    }

    public void onRanklistQueryRankList(int code, String message) {
        logCallback("ranklistQueryRankListCallback(37), code:" + code + ",result:" + message);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("result", message);
        sendCallback("37", map);
    }

    public void onRanklistQueryUserRankList(int code, String message) {
        logCallback("ranklistQueryUserRankListCallback(36), code:" + code + ",result:" + message);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("result", message);
        sendCallback("36", map);
    }

    public void onQrCodeResult(String path) {
        logCallback("获取二维码的回调(42), path:" + path);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("path", path);
        sendCallback("42", map);
    }

    public void onAlbumCaptureResult(int type, int result) {
        logCallback("图片相册和拍照获取成功的回调(39), type:" + type + "result:" + result);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("type", type);
        // Album type and result travel as Integers under type 39. The path and permission results
        // use separate types 43 and 44.
        map.put("result", result);
        sendCallback("39", map);
    }

    public void onAlbumPathResult(String path) {
        logCallback("图片相册和拍照获取成功的回调(43), path:" + path);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("path", path);
        sendCallback("43", map);
    }

    public void onAlbumPermission(boolean permission) {
        logCallback("图片相册和拍照获取成功的回调(44), permission:" + permission);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("permission", permission);
        sendCallback("44", map);
    }

    public void onCopyToSystemDcim(int status) {
        logCallback("copy2SystemDCIMCallback(40)---status:" + status);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("status", status);
        sendCallback("40", map);
    }

    public void onGameServiceUserInfo(int code, String info) {
        logCallback("gameServiceGetUserInfoCallback(38)---code:" + code + ",userInfo:" + info);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("userInfo", info);
        sendCallback("38", map);
    }

    public void onCertification(int code) {
        logCallback("certificationCallback(21)---result:" + code);
        HashMap<String, Object> map = new HashMap<>(2);
        // The integer code is sent under "result"; types 20 and 22 use the same single key.
        map.put("result", code);
        sendCallback("21", map);
    }

    /**
     * Marked deprecated but still sends type 20 with the same one-key shape as types 21 and 22.
     */
    @Deprecated
    public void onNeedCertification(int code) {
        logCallback("needCertificationCallback(20)---result:" + code);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("result", code);
        sendCallback("20", map);
    }

    public void onCheckCertificationed(int code) {
        logCallback("checkCertificationedCallback(22)---result:" + code);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("result", code);
        sendCallback("22", map);
    }

    public void onTrackPlatPayResult(String ordrID, String ordrStatus, String resMsg, String platOrderID, long finishDate, String receipt) {
        logCallback("trackPlatPayResultToServer(33)---ordrID:" + ordrID + ",orderStatus:" + ordrStatus + ",resMsg:" + resMsg + ",platOrderID:" + platOrderID + ",finishDate:" + finishDate + ",receipt:" + receipt);
        // Six entries fit in capacity 8 without a resize: the threshold is 8 × 0.75 = 6, and
        // HashMap grows only once the size goes past it. finishDate stays a Long.
        HashMap<String, Object> map = new HashMap<>(8);
        map.put("ordrID", ordrID);
        map.put("ordrStatus", ordrStatus);
        map.put("resMsg", resMsg);
        map.put("platOrderID", platOrderID);
        map.put("finishDate", finishDate);
        map.put("receipt", receipt);
        sendCallback("33", map);
    }

    public void onUploadFenriRex(int code, String msg, String extData) {
        logCallback("uploadFenriRexCallback(49)");
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        // extData is sent under "key" here, while onDeleteFenriRex sends its extData under "keys".
        map.put("key", extData);
        sendCallback("49", map);
    }

    public void onPullFenriRex(int code, String msg, String key, String value) {
        logCallback("pullFenriRexCallback(50)");
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        map.put("key", key);
        map.put("value", value);
        sendCallback("50", map);
    }

    public void onDeleteFenriRex(int code, String msg, String extData) {
        logCallback("deleteFenriRexCallback(51)");
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        map.put("keys", extData);
        sendCallback("51", map);
    }

    public void onInterstitialResult(int result) {
        logCallback("插屏广告展示回调 showInterstitialResultCallback(64)---result:" + result);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("result", result);
        // actionTime is stamped here at send time, in milliseconds since the epoch, rather than
        // passed in by the caller.
        map.put("actionTime", System.currentTimeMillis());
        sendCallback("64", map);
    }

    public void onInterstitialClosed() {
        logCallback("插屏广告关闭回调 showInterstitialCloseCallback(65)");
        HashMap<String, Object> map = new HashMap<>(2);
        // Sends an empty map instead of null, unlike the other events that carry no data.
        sendCallback("65", map);
    }

    public void onRedeemOffCode(String code, String msg) {
        logCallback("redeemOffCodeCallback(58)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>(4);
        // The redeem and exchange results keep code as a String, unlike the int codes used
        // elsewhere. Receivers must not expect a number here.
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("58", map);
    }

    public void onRedeemGetAllInfo(String code, String msg) {
        logCallback("redeemGetAllInfoCallback(55)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("55", map);
    }

    public void onRedeemVerifyCode(String code, String msg) {
        logCallback("redeemVerifyCodeCallback(57)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("57", map);
    }

    public void onRedeemGetCode(String code, String msg) {
        logCallback("redeemGetCodeCallback(56)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("56", map);
    }

    public void onExchangeCodeVerify(String code, String msg) {
        logCallback("exchangeCodeVerifyCallback(53)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("53", map);
    }

    public void onExchangeCodeConfirm(String code, String msg) {
        logCallback("exchangeCodeConfirmCallback(54)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("54", map);
    }

    public void onOnlineIsoCountryCode(String result) {
        logCallback("OnlineIsoCountryCodeCallback(61)---result:" + result);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("result", result);
        sendCallback("61", map);
    }

    public void onLocationByIp(String code, String msg) {
        logCallback("locationByIpCallback(62)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("62", map);
    }

    public void onCheckThirdSensitiveInfo(String result) {
        logCallback("checkThirdSensitiveInfoCallback(60)---result:" + result);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("result", result);
        sendCallback("60", map);
    }

    /**
     * Capacity 16 holds the seven keys.
     */
    public void onLocation(int code, String country, String state, String city, String subLocality, double lat, double lng) {
        logCallback("locationCallback(63), code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("code", code);
        map.put("country", country);
        map.put("state", state);
        map.put("city", city);
        map.put("subLocality", subLocality);
        // lat and lng are boxed to Doubles. The log line prints them with Java's default double
        // formatting.
        map.put("lat", lat);
        map.put("lng", lng);
        sendCallback("63", map);
    }

    public void onAdValue(String adzCode, double revenue, HashMap<String, Object> map) {
        logCallback("adValueCallBack(68), adzCode:" + adzCode + " revenue:" + revenue + " gameParam:" + map);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("adzCode", adzCode);
        callbackMap.put("revenue", revenue);
        sendCallback("68", callbackMap);
    }

    public void onAdEcpm(int adzType, double ecpm) {
        logCallback("adECPMCallBack(69), adzType:" + adzType + " ecpm:" + ecpm);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("adzType", adzType);
        // adzType is an Integer and ecpm a Double, so both keys arrive as numbers.
        map.put("ecpm", ecpm);
        sendCallback("69", map);
    }

    public void onSetGameAdsConfig(HashMap<String, Object> gameAdsConfig) {
        logCallback(" setGameAdsConfig(72) gameAdsConfig " + gameAdsConfig);
        // Forwards the caller's own map as the payload. Whatever keys it holds reach the game
        // unchanged, and a null map is passed through as null.
        sendCallback("72", gameAdsConfig);
    }

    public void onServerFileSelector(String path) {
        logCallback("serverFileSelectorCallBack(81)");
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("path", path);
        sendCallback("81", map);
    }

    public void onAfterShareApp(int platType) {
        logCallback("afterShareApp(84)，platType：" + platType);
        HashMap<String, Object> map = new HashMap<>(2);
        // platType is sent as an Integer under type 84.
        map.put("platType", platType);
        sendCallback("84", map);
    }

    public void onOnlineParamLoadState(int code) {
        logCallback("onlineParamLoadStateCallBack(83)，code：" + code);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("code", code);
        sendCallback("83", map);
    }

    public void onEeaLocationResult(boolean result) {
        logCallback("isRequestLocationInEeaOrUnknownCallback(91)，result：" + result);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("result", result);
        sendCallback("91", map);
    }

    public void onUnZipPathToPath(int code, String hashName, String info) {
        logCallback("unZipPathToPathCallback(90), mark: " + info);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        // hashName goes out under "info" and info under "mark"; the log line shows only the mark.
        map.put("info", hashName);
        map.put("mark", info);
        sendCallback("90", map);
    }

    public void onGameLogUploadSuccess() {
        logCallback("gameLogUploadSusCallback(93)");
        // Like the background events, this sends a null map.
        sendCallback("93", null);
    }

    public void onFeedbackOver(String key) {
        logCallback("feedbackOverCallback(92) tag:" + key);
        HashMap<String, Object> map = new HashMap<>(2);
        // key is sent under "tag", the name the log line also uses.
        map.put("tag", key);
        sendCallback("92", map);
    }

    public void onShowGdprInApp(int requestType, int code, String msg) {
        logCallback("showGDPRInAppCallback(96)---requestType:" + requestType + ",code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("requestType", requestType);
        map.put("code", code);
        map.put("msg", msg);
        sendCallback("96", map);
    }

    public void onSendMessageToWatchResult(int code) {
        logCallback("sendMessageToWatchSendResultCallBack(111)");
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("code", code);
        sendCallback("111", map);
    }

    public void onReceiveMessageFromWatch(String msg) {
        logCallback("receiveMessageFromWatchCallBack(108)");
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("msg", msg);
        sendCallback("108", map);
    }

    public void onInitWatchConnect(int state) {
        logCallback("initWatchConnect(107)");
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("state", state);
        sendCallback("107", map);
    }

    public void onUattCallback(String value) {
        logCallback("uattCallBack(106)");
        HashMap<String, Object> map = new HashMap<>(4);
        // code is always 1 for this type; only value varies between calls.
        map.put("code", 1);
        map.put("value", value);
        sendCallback("106", map);
    }

    public void onSendFileToWatchResult(int code) {
        logCallback("sendFileToWatchSendResultCallBack(112)");
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("code", code);
        sendCallback("112", map);
    }

    public void onQuerySendFileProgress(long progress) {
        logCallback("querySendFileToWatchProgress(113)");
        HashMap<String, Object> map = new HashMap<>(2);
        // progress is boxed to a Long. Any percentage is left for the receiver to work out.
        map.put("progress", progress);
        sendCallback("113", map);
    }

    public void onCancelFileToWatchResult(int code) {
        logCallback("cancelFileToWatchCancelResultCallBack(114)");
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("code", code);
        sendCallback("114", map);
    }

    public void onReceiveMessageConnectState(int state) {
        logCallback("receiveMessageConnectStateCallBack(110)");
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("state", state);
        sendCallback("110", map);
    }

    public void onReceiveFileFromWatch(String filePath) {
        logCallback("receiveFileFromWatchCallBack(109)");
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("filePath", filePath);
        sendCallback("109", map);
    }

    public void onExternalPurchaseSuccess(String orderID, String errorMsg) {
        logCallback("onExternalPurchaseSuccessCallBack(118)");
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("orderID", orderID);
        map.put("errorMsg", errorMsg);
        sendCallback("117", map);
    }

    public void onGameServiceSignIn(int code, String message) {
        logCallback("gameServiceSignInCallback---code:" + code + "---message:" + message);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        sendCallback("118", map);
    }

    public void onGoogleAssetDownloadSchedule(String moduleName, long totalSize, long downloadSize) {
        logCallback("downloadGoogleAssetScheduleCallBack(76)");
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("moduleName", moduleName);
        map.put("totalSize", totalSize);
        // totalSize and downloadSize travel as Longs. A receiver can derive progress as
        // downloadSize / totalSize, for example 25 of 100 gives one quarter.
        map.put("downloadSize", downloadSize);
        sendCallback("76", map);
    }

    public void onGoogleAssetDownloadSuccess(String moduleName, String filePath) {
        logCallback("downloadGoogleAssetSuccessCallBack(77)");
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("moduleName", moduleName);
        // filePath is sent under "assetPath", not under its parameter name.
        map.put("assetPath", filePath);
        sendCallback("77", map);
    }

    public void onGoogleAssetDownloadFail(String moduleName, int errorCode) {
        logCallback("downloadGoogleAssetFailCallBack(78)");
        HashMap<String, Object> map = new HashMap<>();
        map.put("moduleName", moduleName);
        map.put("errorCode", errorCode);
        sendCallback("78", map);
    }

    public void onGetCancelAccountStatus(int code, int status, String info) {
        logCallback("getCancelAccountStatusCallback(15)---code:" + code + ",status:" + status + ",result:" + info);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("status", status);
        // info is sent under "result"; onCancelAccount uses the same three keys under type 16.
        map.put("result", info);
        sendCallback("15", map);
    }

    public void onCancelAccount(int code, int status, String info) {
        logCallback("cancelAccountCallback(16)---code:" + code + ",status:" + status + ",result:" + info);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("status", status);
        map.put("result", info);
        sendCallback("16", map);
    }

    // ### END ###

    public void logCallback(String message) {
        // Prefixes the appType stored by the most recent getInstance call, or "Undefined" before
        // any call.
        DevLog.logDebug(logTag, appType + " " + message);
    }
}
