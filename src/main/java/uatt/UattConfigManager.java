/*
 * Fetches an attribution config from a server by repeated POST requests, caches it in
 * SharedPreferences and hands it to registered listeners. When no config is cached or the app
 * version changed, init posts startPolling to the main thread 15 seconds later. startPolling goes
 * on only if the GAME_UATT_ENABLE constant or setSupportUatt turned support on, so that call must
 * come before the delay ends. A scheduler then runs ConfigRefreshTask, whose sendRequest queues a
 * Volley request. Each response is decoded on a background task and is either saved, with
 * listeners notified and polling stopped, or counted by handleRetry toward maxRequestCount.
 */
package uatt;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.ReflectConstants;
import app.core.UserAppHelper;
import app.util.AesUtil;
import app.util.AppInstallInfo;
import app.util.AppVersion;
import app.util.CryptoUtil;
import app.util.DevLog;
import app.util.EncodeUtil;

import config.ConfigCenter;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.HostConstants;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import app.gamesdk.GameCallbackHelper;

import app.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import executor.BackgroundTask;
import executor.TaskExecutor;

public class UattConfigManager {

    private final static String configKey = StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * One-shot listeners: saveConfigAndNotify calls each one once and then clears the list. Vector
     * synchronizes each individual add, contains and clear.
     */
    private final Vector<StringCallback> callbacks = new Vector<>(2);

    /**
     * refreshTask and scheduler are both set by schedulePolling and nulled by stopPolling, so a
     * null scheduler means no polling is active.
     */
    private ConfigRefreshTask refreshTask;

    private ScheduledExecutorService scheduler;

    /**
     * 配置请求间隔（单位：秒）
     */
    private int intervalSeconds = 10;
    /**
     * Cap for requestCount, overwritten from the online param uatt_count on every handleRetry
     * call.
     */
    private int maxRequestCount = 15;

    /**
     * 已请求次数
     */
    private int requestCount = 1;

    /**
     * 历史总次数
     */
    private int totalCount = 0;

    /**
     * Set by init. When it is false, the first saved config is also sent to
     * GameCallbackHelper.onUattCallback.
     */
    private boolean hasCachedConfig;

    /**
     * Set once a non-empty data object is saved. After that, handleConfigResponse ignores further
     * responses and only stops polling.
     */
    private volatile boolean configReceived = false;
    private final boolean uattEnabled = ReflectConstants.getBoolean("GAME_UATT_ENABLE", false);//是否需要配置uatt
    /**
     * Holds the version name from AppVersion. It suffixes the uatt_total_count key and is saved as
     * uatt_req_version after a successful fetch.
     */
    private final String appId = AppVersion.getInstance().getVersionName(UserAppHelper.getApplicationContextValue());
    private final String savedVersion = SharedPreferencesUtil.getInstance().getString("uatt_req_version", "");
    /**
     * Computed once at construction. It is true when the version saved with the last config
     * differs from the current one (for example saved 1.2, current 1.3), and that makes init poll
     * again even with a cached config.
     */
    private final boolean versionChanged = !savedVersion.equals(appId);
    private boolean supportUatt;//是否支持uatt

    //读取在线配置的间隔与最大次数，间隔改变时返回true
    private boolean updateIntervalIfChanged() {

        // Example: with intervalSeconds 10 and an online uatt_interval of 30, intervalSeconds
        // becomes 30 and the method returns true. maxRequestCount is overwritten on every call,
        // whether or not the interval changed.
        int seconds = EncodeUtil.parseInt(ConfigCenter.getValue("uatt_interval"), 10);
        maxRequestCount = EncodeUtil.parseInt(ConfigCenter.getValue("uatt_count"), 15);
        DevLog.logDebug("UattConfigAgent", seconds + ", 请求最大次数：" + maxRequestCount);

        if (seconds != intervalSeconds) {
            intervalSeconds = seconds;
            return true;
        }

        return false;
    }

    //获取配置成功
    private void onConfigSuccess(String response) {
        DevLog.logDebug("UattConfigAgent", "配置请求成功");
        handleConfigResponse(response);
    }

    //获取配置失败
    private void onConfigError(VolleyError error) {

        DevLog.logDebug("UattConfigAgent", error + "");

        // Volley network or parse failures count as one attempt through handleRetry.
        handleRetry();
    }

    private void startPolling() {
        // Polling runs if either the build constant or the runtime flag enables it. If both are
        // false, the method returns without scheduling anything.
        if (!uattEnabled && !this.supportUatt) {
            DevLog.logDebug("UattConfigAgent", "not support uatt, stop!");
            return;
        }

        //历史轮询次数
        this.totalCount = SharedPreferencesUtil.getInstance().getInt("uatt_total_count" + this.appId, 0);

        //开始轮询
        schedulePolling(false);

    }

    //保存配置并且通知
    private void saveConfigAndNotify( JSONObject dataObj) {
        // Persists the config and the version it was fetched for, then removes the request total
        // kept under the previously saved version's key.
        String configStr = dataObj.toString();

        SharedPreferencesUtil.getInstance().setString("UATT_CONFIG", configStr);
        SharedPreferencesUtil.getInstance().setString("uatt_req_version", appId);
        SharedPreferencesUtil.getInstance().removeSharePrefParam("uatt_total_count" + savedVersion);

        // hasCachedConfig was fixed at init, so this game callback fires only when no config
        // existed at startup.
        if (!hasCachedConfig) {
            GameCallbackHelper.getInstance().onUattCallback(configStr);
        }

        //通知客户端配置有更新
        ArrayList<StringCallback> list = new ArrayList<>(callbacks);
        // Listeners are called from a copy and the list is then cleared, so each registered
        // callback hears only this one config.
        DevLog.logDebug("UattConfigAgent", "");
        for (StringCallback callback : list) {
            callback.result(configStr);
        }
        callbacks.clear();

    }

    //重新尝试
    private void handleRetry() {

        // Trace with the defaults: requestCount is 1 for the first request and each failure adds
        // one, so the failure that makes it 16 exceeds 15 and stops polling. Below the cap, the
        // existing scheduler keeps its fixed delay. Only when the online interval changed is it
        // rebuilt with the new delay before its first run.
        requestCount++;
        if (requestCount <= maxRequestCount) {//如果请求次数不超过最大次数，继续请求
            boolean changed = updateIntervalIfChanged();//是否更新了时间间隔
            if (changed) {//间隔是否改变了
                stopPolling();
                schedulePolling(true);//开始执行轮循
            }
        } else {
            stopPolling();
        }
    }

    private void stopPolling() {
        DevLog.logDebug("UattConfigAgent", "");
        // shutdown stops further scheduled runs. Nulling both fields lets a later schedulePolling
        // build a fresh scheduler and makes repeated stops do nothing.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        refreshTask = null;

    }

    /**
     * Each scheduled run sends one request. Because sendRequest only queues it, the next run under
     * scheduleWithFixedDelay comes about intervalSeconds later.
     */
    private class ConfigRefreshTask implements Runnable {

        @Override
        public void run() {
            sendRequest();
        }
    }

    private void handleConfigResponse(String response) {

        // Responses to requests that were already queued when the config arrived end here.
        if (configReceived) {
            stopPolling();
            return;
        }

        // Decryption and parsing run as a background task. Success needs code 0000 and a non-empty
        // data object; anything else, including a decrypt or JSON exception, counts as a failed
        // attempt through handleRetry.
        TaskExecutor.submit(new BackgroundTask("uatt_config_result") {
            @Override
            public void execute() {
                String decryResult = "";
                JSONObject json;
                try {
                    decryResult = AesUtil.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                    DevLog.logDebug("UattConfigAgent", "解析前数据： " + decryResult);

                    json = new JSONObject(decryResult);
                    String code = json.optString("code");
                    if ("0000".equals(code)) {
                        JSONObject dataObj = json.optJSONObject("data");

                        if (dataObj != null && dataObj.length() > 0) {
                            // The flag is set before saving, so responses handled afterwards take
                            // the early-return path.
                            UattConfigManager.this.configReceived = true;
                            saveConfigAndNotify(dataObj);
                            stopPolling();

                            return;
                        }

                    }
                    handleRetry();
                } catch (Exception e) {
                    DevLog.logDebug("UattConfigAgent", "");
                    handleRetry();
                }

            }
        });

    }


    /**
     * Holder-class singleton: the instance is built on the first call, and JVM class
     * initialization makes that creation happen once.
     */
    public static UattConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Overwrites the flag on the given manager and returns the same value. Setting it to false
     * lets a later response be saved again.
     */
    public static boolean setConfigReceived(UattConfigManager manager, boolean received) {
        manager.configReceived = received;

        return received;
    }

    private void sendRequest() {

        try {

            // total adds the persisted history to this launch's count. For example, 20 earlier
            // requests plus requestCount 3 sends total_request_num 23 and stores 23 for the next
            // launch.
            int total = this.totalCount + this.requestCount;
            DevLog.logDebug("UattConfigAgent", this.requestCount + " ," + "请求总次数为：" + total);

            VolleySingleton singleton = VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue());
            // Volley delivers results to these listeners, which lead to handleConfigResponse on
            // success or handleRetry on error.
            Response.Listener<String> onSuccess = response -> onConfigSuccess(response);
            Response.ErrorListener onError = error -> onConfigError(error);

            /**
             * URL
             */
            String url = "";

            String data = buildRequestBody(total);

            JsonRequest<String> request = new JsonRequest<String>(Request.Method.POST, url, data, onSuccess, onError) {
                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response) {
                    String body;
                    try {
                        // The body is decoded with the charset from the response headers, falling
                        // back to utf-8. A decoding failure becomes a ParseError and reaches
                        // onConfigError.
                        body = new String(
                                response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    } catch (Exception e) {
                        return Response.error(new ParseError(e));

                    }
                    return Response.success(
                            body, HttpHeaderParser.parseCacheHeaders(response));
                }

                // Hooks of this JsonRequest variant: framework encryption is switched on and the
                // request is tagged with the ATTRIBUTION host's biz name.
                @Override
                public boolean useFrameworkEncryption() {
                    return true;
                }

                @Override
                public String getBizName() {
                    return HostConstants.ATTRIBUTION.getBizName();
                }
            };

            singleton.addToRequestQueue(request);

            // The running total is saved only after queuing. An exception earlier in the method
            // skips saving and is counted through handleRetry instead.
            SharedPreferencesUtil.getInstance().setInt("uatt_total_count" + this.appId, total);
        } catch (Exception e) {
            DevLog.logDebug("UattConfigAgent", "requestService error: " + e.getMessage());
            handleRetry();
        }
    }

    private String buildRequestBody(int requestCount) throws Exception {
        // Builds JSON with the user id, device id, first launch time and total request number. Its
        // text goes through CryptoUtil.decryptPayload as encodeData, and sign is md5Text of that
        // same unprocessed text.
        JSONObject object = new JSONObject();//parm

        object.put("", UserAppHelper.getUserId());
        object.put("_dev_id", DevicesUtils.getDeviceId());

        object.put("_fst_open_time", AppInstallInfo.getInstance().getFirstLaunchTime(UserAppHelper.getApplicationContextValue()));
        object.put("total_request_num", requestCount);
        String result = object.toString();
        DevLog.logDebug("UattConfigAgent", "request params: " + result);
        String data = CryptoUtil.decryptPayload(result);
        String sign = CryptoUtil.md5Text(result);

        JSONObject body = new JSONObject();
        body.put("encodeData", data);
        body.put("sign", sign);

        return body.toString();

    }


    private void schedulePolling(boolean immediate) {
        // Passing false (first start) sends the first request at once. Passing true (after an
        // interval change) waits one full intervalSeconds first, for example 30 s after a change
        // to 30.
        int initialDelay = 0;

        if (immediate) {
            initialDelay = this.intervalSeconds;
        }

        this.refreshTask = new ConfigRefreshTask();

        this.scheduler = TaskExecutor.newScheduler("");
        this.scheduler.scheduleWithFixedDelay(this.refreshTask, initialDelay, intervalSeconds, TimeUnit.SECONDS);
    }

    public void setSupportUatt(boolean isSupport) {
        DevLog.logDebug("UattConfigAgent", "setSupportUatt :" + isSupport);
        this.supportUatt = isSupport;
    }

    public void registerCallback(StringCallback callback) {
        DevLog.logDebug("UattConfigAgent", "registerCallback :" + callback);
        // A null callback is ignored, and a callback already registered (compared by equals) is
        // not added twice.
        if (callback == null) {
            return;
        }

        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public String getUattConfig() {

        // Reads the cache directly, so it returns the last saved config whether or not polling has
        // run during this launch.
        String config = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");

        DevLog.logDebug("UattConfigAgent", "getUattConfig :" + config);

        return config;

    }

    public void init() {
        // Also fixes hasCachedConfig for the rest of the run. With a cached config and the same
        // version, nothing is polled; with no cache, or a version change, startPolling runs after
        // 15 × 1000 ms.
        String preXxConfig = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        this.hasCachedConfig = !TextUtils.isEmpty(preXxConfig);
        if (!hasCachedConfig || versionChanged) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> UattConfigManager.this.startPolling(), 15 * 1000);

        } else {
            DevLog.logDebug("UattConfigAgent", "is same version ,has uatt config:" + preXxConfig);
        }

    }

    /**
     * Private, so instances come only from InstanceHolder.
     */
    private UattConfigManager() {
    }

    //通过单例模式生成当前类的实例
    private static class InstanceHolder {
        private static final UattConfigManager instance = new UattConfigManager();

        public static UattConfigManager getInstance() {
            return instance;
        }
    }
}
