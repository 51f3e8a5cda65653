/*
 * Checks text or image content against a remote sensitive-word service and returns the reply JSON
 * as a string through ResultCallback. checkThirdSensitiveInfo validates input and builds a small
 * data map. postRequest then sends that map through the shared Volley queue as one encoded form
 * field and decrypts the answer. When the network is not validated the callback gets a canned pass
 * reply. Empty content, an unknown type, a decryption failure or a non-null request error give
 * "{}", and otherwise the callback gets the service's decrypted reply.
 */
package provider;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.core.ReflectConstants;
import app.core.UserAppHelper;
import app.network.NetworkStatus;
import app.util.AesUtil;
import app.util.AppIdentityUtil;
import app.util.DevLog;
import app.util.EncodeUtil;
import app.util.ResultCallback;

public class SensitiveWordChecker implements SensitiveWordProvider {

    /**
     * Lexicon flag "1" or "0", computed on first use from BANHAO_PROJECT and reused by this
     * instance afterwards.
     */
    private String lexicon;

    @Override
    public void init() {

    }

    /**
     * 三方敏感词检测
     *
     * @param type      type = 1 文字，type = 2 图片
     * @param checkInfo 检测内容
     * @param scene     场景，为空时不传
     */
    @Override
    public void checkThirdSensitiveInfo(int type, String checkInfo, String scene, ResultCallback<String> callback) {

        //网络不可用时，直接返回检测正常的结果
        if(!NetworkStatus.getInstance().isNetworkValidated(UserAppHelper.getApplicationContextValue())){
            callback.onResult(fallbackResponse());
            return;
        }

        logMessage("三方敏感词检测: type = " + type + " ,checkInfo = " + checkInfo + " ,scene = " + scene);
        if (TextUtils.isEmpty(checkInfo)) {
            logMessage("");
            callback.onResult("{}");
            return;
        }

        if (TextUtils.isEmpty(lexicon)) {
            boolean isBanhaoProjectSourceSwitch = ReflectConstants.getBoolean("BANHAO_PROJECT", false);
            logMessage("" + isBanhaoProjectSourceSwitch);
            lexicon = (isBanhaoProjectSourceSwitch ? "1" : "0");
        }
        // Capacity 5 covers the at most four entries: app id, lexicon, optional scene, and the
        // text or img field.
        Map<String, String> map = new HashMap<>(5);
        map.put("", getAppId());
        map.put("lexicon", lexicon);
        if (!TextUtils.isEmpty(scene)) {
            map.put("scene", scene);
        }
        // Type 1 sends the content as text and type 2 as img, each to its own check path; e.g.
        // type 3 gets "{}" with no request made.
        if (type == 1) {
            map.put("text", checkInfo);
            postRequest("/sensitive/v1/text/check", map, callback);
        } else if (type == 2) {
            map.put("img", checkInfo);
            postRequest("/sensitive/v1/image/check", map, callback);
        } else {
            logMessage("");
            callback.onResult("{}");
        }

    }

    /**
     * 获取默认的兜底数据，默认给出检测正常的返回
     */
    private String fallbackResponse(){
        // levelFlag false reports the content as not flagged, so offline callers see a pass; the
        // string ends with a newline.
        return "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":false,\"requestId\":\"\"}}\n";
    }

    private void postRequest(String relativeUrl, Map<String, String> data, ResultCallback<String> callback) {
        logMessage(relativeUrl + "");
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, relativeUrl + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply skips decryption and reaches the callback unchanged, while any
                // decryption exception replaces the reply with "{}".
                if (!TextUtils.isEmpty(response)) {
                    try {
                        String secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                        response = AesUtil.decrypt(response, secretKey, "0000000000000000");
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = "{}";
                    }
                }
                logMessage(response + "");
                callback.onResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logMessage(error + "");
                // The callback receives "{}" for a non-null error, the same value used for empty
                // input.
                if (error != null) {
                    error.printStackTrace();
                    callback.onResult("{}");
                }
            }
        }) {

            @Override
            public String getBizName() {
                return HostConstants.SENSITIVEWORDSERV.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Gson gson = new Gson();
                String json = gson.toJson(data);
                logMessage(json + "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("", "2.2");
                map.put("ENCODE_DATA", EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", json + "")));
                logMessage(EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", json + "")));
                return map;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean isUseApiSix() {
                return true;
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The tag lets the shared queue cancel these requests together through cancelAll with the
        // same tag.
        request.setTag("SensitiverWordThread");
        requestQueue.add(request);
    }

    /**
     * SDK builds send the union id from the application context; other app types send the app key
     * held by AppIdentityUtil's instance.
     */
    private String getAppId() {
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            return AppIdentityUtil.getUnionId(UserAppHelper.getApplicationContextValue());
        } else {
            return AppIdentityUtil.getInstance().getUmengAppKey();
        }
    }

    private void logMessage(String log) {
        DevLog.logDebug("Sensitive-online", log);
    }

    public static final String secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});

}
