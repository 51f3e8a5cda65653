/*
 * Relays the result of loading online config to the game and to registered listeners, and sends
 * load start, success and failure statistics. A result that arrives before markInitialized is held
 * and then replayed when that method runs; after it, results go straight through. The shared
 * fields are guarded by synchronized methods. The reporting methods are gated by a reflected flag
 * or by a whitelist check.
 */
package app.onlineconfig;

import app.core.ReflectConstants;

import app.crypto.StringDecoder;
import app.onlineconfig.callback.ConfigSuccessListener;
import app.statistic.RequestStatisticHelper;
import app.statistic.StatisticHelper;

import app.gamesdk.GameCallbackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineConfigManager2 {

    private boolean gameInitialized;
    /**
     * -1 means no result is waiting to be replayed, so a real code of -1 would never be replayed.
     * Only the latest pending code is kept.
     */
    private int pendingResultCode = -1;
    /**
     * Created lazily on the first add, and it can hold the same listener more than once.
     */
    private List<ConfigSuccessListener> listeners;

    /**
     * Sent as relation_id in OSS events; it stays empty until setRelationId is called.
     */
    private String relationId = "";
    public void setRelationId(String relationId) {
        this.relationId = relationId ;
    }

    /**
     * 将拉取配置的结果同步给游戏；游戏未初始化时先保存，初始化后再上报
     *
     * @param resultCode 拉取配置的结果码，非0时通知所有监听者
     */
    public synchronized void notifyLoadResult(int resultCode) {
        if (gameInitialized) {
            //游戏已经初始化，直接上传
            ConfigStorage.logGameCallback("游戏已初始化，直接上报事件，code = " + resultCode);
            GameCallbackHelper.getInstance().onOnlineParamLoadState(resultCode);
        } else {
            ConfigStorage.logGameCallback("游戏还未初始化，添加事件，code = " + resultCode);
            // An earlier pending code is overwritten, so only the last result before
            // initialization reaches the game.
            pendingResultCode = resultCode;
        }

        if (listeners != null && !listeners.isEmpty() && resultCode != 0) {
            // Iterating over a copy lets a listener add or remove listeners from inside its
            // callback without breaking the loop.
            ArrayList<ConfigSuccessListener> listenersCopy = new ArrayList<>(listeners);
            for (ConfigSuccessListener l : listenersCopy) {
                l.onLoadResult();
            }
        }

    }

    public boolean isOssReportEnabled() {
        // Reads a boolean through ReflectConstants, falling back to false when it is not set.
        return ReflectConstants.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public void reportOssEvent(boolean isSuccess, String host, String uuid, int count, int duration) {
        // Nothing is sent unless the remotecfg business is whitelisted.
        if (!RequestStatisticHelper.getInstance().isInWhiteList("remotecfg")) {
            ConfigStorage.logOnlineParams("OSS EVENT BLOCKED");
            return;
        }
        HashMap<String, Object> exParams = new HashMap<>();
        exParams.put("host", host);
        exParams.put("bizid", "remotecfg_oss");
        exParams.put("uuid", uuid);
        exParams.put("count", count);
        exParams.put("relation_id", relationId);
        exParams.put("request_status", isSuccess ? "success" : "fail");
        exParams.put("_duration_ms", duration);
        RequestStatisticHelper.getInstance().reportInfo(exParams);
    }

    public synchronized void addConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new ArrayList<>(2);
        }

        // A duplicate add means that listener is called twice per notification.
        listeners.add(listener);
    }

    public void reportLoadFailed() {
        if (!isOssReportEnabled()) {
            return;
        }
        ConfigStorage.logGameCallback("在线参数拉取失败，上报打点OnlineConfig2");
        HashMap<String, Object> exExtra = new HashMap<>();
        exExtra.put("result", "failed");
        StatisticHelper.reportEventWithFlags(StringDecoder.decode(new byte[]{}, new byte[]{}), exExtra, 1);
    }

    public void reportLoadSuccess(int cacheCount) {
        if (!isOssReportEnabled()) {
            return;
        }
        ConfigStorage.logGameCallback("在线参数拉取成功，上报打点OnlineConfig2");
        HashMap<String, Object> exExtra = new HashMap<>();
        exExtra.put("result", "success");
        exExtra.put("count", cacheCount);
        StatisticHelper.reportEventWithFlags(StringDecoder.decode(new byte[]{}, new byte[]{}), exExtra, 1);
    }

    public synchronized void markInitialized() {
        gameInitialized = true;
        // The pending code is not cleared, so calling this again reports the same code again.
        if (pendingResultCode != -1) {
            ConfigStorage.logGameCallback(pendingResultCode + "");
            GameCallbackHelper.getInstance().onOnlineParamLoadState(pendingResultCode);
        }
    }

    public void reportLoadStart() {
        if (!isOssReportEnabled()) {
            return;
        }
        HashMap<String, Object> exExtra = new HashMap<>();
        exExtra.put("name", "start");
        StatisticHelper.reportEventWithFlags(StringDecoder.decode(new byte[]{}, new byte[]{}), exExtra, 1);
    }

    public synchronized void removeConfigSuccessListener(
            ConfigSuccessListener listener) {
        if (listener != null && listeners != null) {
            // Removes only the first matching entry, so a listener added twice stays registered
            // once.
            listeners.remove(listener);
        }
    }


}
