/*
 * Routes each callback payload to the game activity that the dispatcher holds as current, and
 * fills in the payment and video hooks left abstract in GameCallbackHelper. Both send methods look
 * up that activity on every call and drop the payload when none is current. The numeric query
 * methods return fixed values whatever they are given.
 */
package app.gamesdk;

import app.dispatch.DispatcherHolder;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调数据中转类-主包
 */
public class MainGameCallback extends GameCallbackHelper {

    @Override
    public void sendCallback(String callbackType, HashMap<String, Object> map) {
        //获取当前的游戏Activity
        MainGameAct gl_surface = (MainGameAct) DispatcherHolder.getInstance().getCurrentActivity();
        if (gl_surface != null) {
            gl_surface.commonCallbackByMap(callbackType, map);
        }
    }

    @Override
    public void sendListCallback(String callbackType, List<Map<String, String>> list) {
        //获取当前的游戏Activity
        MainGameAct gl_surface = (MainGameAct) DispatcherHolder.getInstance().getCurrentActivity();
        if (gl_surface != null) {
            gl_surface.commonCallbackByList(callbackType, list);
        }
    }

    //支付失败回调
    @Override
    public void onPayFailed(String orderID, int errorCode, String errorMsg) {
        logCallback("payFailedCallback(25), orderId:" + orderID + ",erroMsg:" + errorMsg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("orderId", orderID);
        // A code of -1 means no code: onPayFailed("A7", -1, "timeout") sends only orderId and msg.
        if (errorCode != -1) {
            map.put("errorCode", errorCode);
        }
        map.put("msg", errorMsg);
        //上报游戏
        sendCallback("25", map);
    }

    @Override
    public int parseResultCode(int code, String message) {
        return 0;
    }

    @Override
    public int getErrorCode(int code) {
        return 0;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    //支付成功回调
    @Override
    public void onPlatSucceed(String orderID, String message) {
        logCallback("platSucceedCallback(24), orderId:" + orderID + ",json:" + message);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("orderId", orderID);
        map.put("json", message);
        //上报游戏
        sendCallback("24", map);
    }

    @Override
    public void onStartNewOrder(String message) {
        // The parameter holds the order id and is sent under "orderId".
        logCallback("startNewOrderCallback(23), orderId:" + message);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("orderId", message);
        //上报游戏
        sendCallback("23", map);
    }

    @Override
    public void onPraise() {
        logCallback("好评回调了");
        // Sends type 85 (afterComment) with no payload, as GameSdkCallback does.
        sendCallback("85", null);
    }

    //视频播放完成回调
    @Override
    public void onVideoPlayed(int videoFlag) {
        // Reports completion as result 1 through type 67, without an actionTime key.
        this.onVideoPlayResult(videoFlag, 1);
    }
}
