/*
 * Forwards SDK requests to the game through the current MainGameAct, which is fetched from
 * DispatcherHolder on every call. Query methods call dispatchCommand synchronously on the caller's
 * thread and turn the returned string into a boolean or int. Notification methods build a
 * parameter map and go through sendCallback, which queues the call on the game's GL surface view.
 * If no activity is current, queries yield false or 0 and notifications are silently dropped.
 */
package app.gamesdk;

import app.dispatch.DispatcherHolder;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏SDK回调，通过MainGameAct将指令转发给游戏
 */
public class GameSdkCallback extends GameCallbackHelper {

    /**
     * 判断是否为安装版
     */
    @Override
    public boolean isSupported() {
        String commandType = "101";
        logCallback("isInstallVersion(101)");
        // The reply becomes true only when it is exactly "1"; null, "" or "true" all give false.
        boolean result = parseBooleanResult(dispatchCommand(commandType, null));
        logCallback("isInstallVersion(101)---result:" + result);
        return result;
    }

    /**
     * 返回游戏ID
     */
    @Override
    public int getVersionCode() {
        String commandType = "105";
        logCallback("getGameID(105)");
        // A non-numeric reply, including the "" returned when no activity is current, parses to 0.
        int result = parseIntResult(dispatchCommand(commandType, null));
        logCallback("getGameID(105)---result:" + result);
        return result;
    }

    /**
     * 获取玩家的金币数
     */
    @Override
    public int getStatusCode() {
        String commandType = "103";
        logCallback("getTotalUserGold(103)");
        int result = parseIntResult(dispatchCommand(commandType, null));
        logCallback("getTotalUserGold(103)---result:" + result);
        return result;
    }

    /**
     * 改变游戏币数量
     */
    @Override
    public int getErrorCode(int number) {
        String commandType = "104";
        logCallback("changeUserGold(104)---number:" + number);
        HashMap<String, Object> maps = new HashMap<>(2);
        maps.put("number", number);
        // The amount travels under the key "number", and the game's reply is parsed as an int,
        // falling back to 0.
        int result = parseIntResult(dispatchCommand(commandType, maps));
        logCallback("changeUserGold(104)---result:" + result);
        return result;
    }

    /**
     * 启动小游戏回调
     */
    @Override
    public int parseResultCode(int code, String msg) {
        String commandType = "99";
        logCallback("launcherMiniGameCallback(99)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> maps = new HashMap<>(4);
        maps.put("code", code);
        maps.put("msg", msg);
        int result = parseIntResult(dispatchCommand(commandType, maps));
        logCallback("launcherMiniGameCallback(99)---result:" + result);
        return result;
    }

    /**
     * 视频播放失败后通知游戏
     */
    @Override
    public void onVideoPlayed(int videoFlag) {
        String commandType = "75";
        logCallback("afterVideoFailed(75)---videoFlag:" + videoFlag);
        HashMap<String, Object> maps = new HashMap<>(2);
        maps.put("videoFlag", videoFlag);
        // Unlike the query methods this returns nothing and is delivered later on the GL thread,
        // so the game handles it after this method returns.
        sendCallback(commandType, maps);
    }

    /**
     * 当用户评论后，游戏进行处理
     */
    @Override
    public void onPraise() {
        String commandType = "85";
        logCallback("afterComment(85)");
        sendCallback(commandType, null);
    }

    /**
     * 支付失败后，游戏进行处理
     */
    @Override
    public void onPayFailed(String orderId, int errorCode, String errorMsg) {
        String commandType = "32";
        logCallback("payFailedCallback(buyProductCallBack 32)---orderId:" + orderId + ",errorMsg:" + errorMsg);
        HashMap<String, Object> maps = new HashMap<>(4);
        // Command "32" is shared by three methods, and the "type" value (4 here, 3 in
        // onPlatSucceed, 2 in onStartNewOrder) tells the game which case it is.
        maps.put("type", 4);
        maps.put("orderID", orderId);
        // An errorCode of -1 leaves the key out entirely, so the game sees no errorCode entry
        // rather than the value -1.
        if (errorCode != -1) {
            maps.put("errorCode", errorCode);
        }
        maps.put("errorMsg", errorMsg);
        sendCallback(commandType, maps);
    }

    /**
     * 平台支付成功后通知游戏
     */
    @Override
    public void onPlatSucceed(String orderId, String json) {
        String commandType = "32";
        logCallback("platSucceedCallback(buyProductCallBack 32)---orderId:" + orderId + ",json:" + json);
        HashMap<String, Object> maps = new HashMap<>(4);
        maps.put("type", 3);
        maps.put("orderID", orderId);
        // The JSON text is carried in the "errorMsg" slot, the same key the failure case uses for
        // its message.
        maps.put("errorMsg", json);
        sendCallback(commandType, maps);
    }

    /**
     * 生成新订单后通知游戏
     */
    @Override
    public void onStartNewOrder(String orderId) {
        String commandType = "32";
        logCallback("startNewOrderCallback(buyProductCallBack 32), orderId:" + orderId);
        HashMap<String, Object> maps = new HashMap<>(4);
        maps.put("type", 2);
        maps.put("orderID", orderId);
        // An empty errorMsg keeps the same key set as the success case: type, orderID and
        // errorMsg.
        maps.put("errorMsg", "");
        sendCallback(commandType, maps);
    }

    /**
     * 在GL线程中发送回调
     */
    @Override
    public void sendCallback(String commandType, HashMap<String, Object> maps) {
        // The activity is looked up at send time, and the queued lambda holds that instance even
        // if another activity becomes current before it runs.
        MainGameAct gameAct = (MainGameAct) DispatcherHolder.getInstance().getCurrentActivity();
        // Without an activity or GL surface view, the callback is discarded with no error or
        // retry.
        if (null != gameAct && null != gameAct.getGameGLSurfaceView()) {
            // The map is passed by reference and read only when the GL thread runs the event, so
            // the caller must not change it after this call.
            gameAct.getGameGLSurfaceView().queueEvent(() -> invokeMapCallback(gameAct, commandType, maps));
        }
    }

    /**
     * 在GL线程中发送列表回调
     */
    @Override
    public void sendListCallback(String commandType, List<Map<String, String>> lists) {
        MainGameAct gameAct = (MainGameAct) DispatcherHolder.getInstance().getCurrentActivity();
        if (null != gameAct && null != gameAct.getGameGLSurfaceView()) {
            gameAct.getGameGLSurfaceView().queueEvent(() -> invokeListCallback(gameAct, commandType, lists));
        }
    }

    /**
     * 调用具体的回调接口
     */
    private static void invokeMapCallback(MainGameAct gameAct, String commandType, HashMap maps) {
        // The String returned by commonCallbackByMap is ignored on this asynchronous path; only
        // dispatchCommand uses the reply.
        gameAct.commonCallbackByMap(commandType, maps);
    }

    /**
     * 调用具体的回调接口
     */
    private static void invokeListCallback(MainGameAct gameAct, String commandType, List lists) {
        gameAct.commonCallbackByList(commandType, lists);
    }

    /**
     * 指令分发，同步返回游戏的结果
     */
    private String dispatchCommand(String commandType, HashMap<String, Object> maps) {
        // Runs on the caller's thread rather than the GL thread, and waits for the game's reply
        // string.
        MainGameAct gameAct = (MainGameAct) DispatcherHolder.getInstance().getCurrentActivity();
        if (null != gameAct) {
            return gameAct.commonCallbackByMap(commandType, maps);
        }
        // The empty string makes parseBooleanResult return false and parseIntResult return 0.
        return "";
    }

    /**
     * 解析布尔型
     */
    private boolean parseBooleanResult(String result) {
        logCallback("getBooleanResult---before:" + result);
        // Anything other than "1" is normalised to "0", so for example " 1" or "true" both end up
        // false.
        result = "1".equals(result) ? "1" : "0";
        logCallback("getBooleanResult---result:" + "1".equals(result));
        return "1".equals(result);
    }

    /**
     * 解析整型，失败时返回0
     */
    private int parseIntResult(String result) {
        // Starting at 0 means null, "" or "12.5" all throw NumberFormatException and return 0,
        // while "12" returns 12.
        int num = 0;
        try {
            // 获取返回的结果
            num = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }
}
