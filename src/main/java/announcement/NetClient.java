/*
 * Sends encrypted POST requests through the shared Volley queue and maps their replies onto
 * LoadCallback. postRequest builds an EncryptedStringRequest whose form body comes from
 * buildParams and encodeParams. Its success listener decrypts the reply and parses it into the
 * caller's NetResultBean subtype, and its error listener reports transport failures; the request
 * is then enqueued. Each request uses a 10 second timeout with no retries and the announcement
 * host's biz name.
 */
package announcement;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.core.UserAppHelper;
import app.util.AesUtil;
import app.util.EncodeUtil;
import app.util.DevLog;

public class NetClient {

    private static String TAG = "NetUtil";

    /**
     * 请求method
     */
    private static final int POST_METHOD = Request.Method.POST;

    /**
     * 入队发起请求
     */
    private static void enqueue(EncryptedStringRequest request) {
        requestQueue().add(request);
    }

    /**
     * 获取RequestQueue
     */
    private static RequestQueue requestQueue() {
        // Every request shares the application-wide queue from VolleySingleton, built on the
        // application context rather than the caller's.
        return VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).getRequestQueue();
    }

    /**
     * 获取StringRequest
     *
     * @param object    参数 object
     * @param urlBase   url前缀
     * @param urlAction url路径
     * @param type      解析结果type
     * @param jsonValue 额外参数的值
     * @param jsonKey   额外参数的key
     * @param callback  回调
     */
    private static <T extends NetResultBean> EncryptedStringRequest buildRequest
    (Object object, String urlBase, String urlAction, int methodType, Type type, String jsonValue, String jsonKey, LoadCallback<T> callback) {

        // The URL is base plus action, e.g. "" + "/AnnouncementServ/announcement/getInfo". Params
        // are encoded now, at build time, with the test format off.
        EncryptedStringRequest request = new EncryptedStringRequest(methodType, concatUrl(urlBase, urlAction),
                buildParams(false, object, jsonValue, jsonKey),
                buildSuccessListener(type, callback, concatUrl(urlBase, urlAction)),
                buildErrorListener(callback, concatUrl(urlBase, urlAction)));
        return request;
    }

    /**
     * post请求
     */
    public static <T extends NetResultBean> void postRequest
    (Object object, String urlBase, String urlAction, Type type, String jsonValue, String jsonKey, LoadCallback<T> callback) {
        EncryptedStringRequest request = buildRequest(object, urlBase, urlAction, POST_METHOD, type, jsonValue, jsonKey, callback);
        enqueue(request);
    }

    /**
     * 拼接url
     */
    private static String concatUrl(String url, String urlAction) {
        return url + urlAction;
    }

    /**
     * string类型请求，使用框架加密
     */
    public static class EncryptedStringRequest extends StringRequest {
        /**
         * Form fields prepared by encodeParams; that method always returns a map, so getParams
         * returns these rather than the parent's.
         */
        private HashMap<String, String> params;

        public EncryptedStringRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            //连接超时时间及重试次数（不重试）
            setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,//重试次数
                    1.0F
            ));

        }

        //host 域名
        @Override
        public String getBizName() {
            return HostConstants.ANNOUNCEMENT.getBizName();
        }

        //参数设置
        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            if (null != params) {
                return params;
            } else {
                return super.getParams();
            }
        }

        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }
    }

    /**
     * Serialises the object with Gson. With isTest true the JSON object is flattened into
     * key=value pairs, e.g. {"a":"1","b":"2"} becomes "a=1&b=2", and any & in the JSON is rejected
     * because it would split a value.
     */
    private static HashMap<String, String> buildParams(boolean isTest, Object object, String jsonValue, String jsonKey) {
        Gson gson = new Gson();
        String content = gson.toJson(object);
        logDebug("getParams---str:" + content);

        if (isTest) {
            //测试模式下拼接为&分割的键值对，请求前校验&
            if (content.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer stringBuffer=new StringBuffer();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String,String> map = new Gson().fromJson(content,type);
            for (String key : map.keySet()) {
                stringBuffer.append(key).append("=").append(map.get(key)).append("&");
            }
            content = stringBuffer.toString();
            // Removes the single trailing & left by the loop; an empty map leaves content empty.
            if(!content.isEmpty() && content.endsWith("&")){
                content = content.substring(0,content.length()-1);
            }
        }
        logDebug(content + "");

        return encodeParams(content, jsonValue, jsonKey);
    }

    /**
     * 组装请求参数
     */
    private static HashMap<String, String> encodeParams(String params, String jsonValue, String jsonKey) {
        HashMap<String, String> map = new HashMap<String, String>();

        // The extra field goes in first, so a jsonKey of ENCODE_DATA would be overwritten by the
        // encoded payload below.
        if (!TextUtils.isEmpty(jsonValue) && !TextUtils.isEmpty(jsonKey)) {
            map.put(jsonKey, jsonValue);
        }

        // The whole serialised body travels as one ENCODE_DATA field, produced by the app
        // environment's native call and turned into text by EncodeUtil.
        map.put("ENCODE_DATA", EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", params)));

        logDebug(map.toString() + "");
        return map;
    }

    private static <T extends NetResultBean> Response.Listener<String> buildSuccessListener
            (final Type typeToken, final LoadCallback<T> callback, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(" 出参response:" + response);
                // The reply is AES-decrypted with the key from StringDecoder and the fixed
                // 16-character string. Input that cannot be decrypted becomes an empty response
                // and so ends as a SERVER_ERR failure.
                String secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                try {
                    response = AesUtil.decrypt(response, secretKey, "0000000000000000");
                } catch (IllegalArgumentException e) {
                    log("reply does not decrypt: " + e.getMessage());
                    response = "";
                }

                log(url + "");
                log(response + "");
                // Logging happens before this check, so replies are logged even when no callback
                // was given.
                if (callback == null) return;
                if (!TextUtils.isEmpty(response)) {
                    NetResultBean netResultBean;
                    try {
                        // Unchecked parse into the caller's type; malformed JSON is caught and
                        // treated like a missing body.
                        netResultBean = new Gson().fromJson(response, typeToken);
                    } catch (JsonParseException e) {
                        netResultBean = null;
                    }

                    // Codes "200", "0" and "0000" count as success. Any other code goes to
                    // onFailed with the server's message, e.g. code "500" yields onFailed("500",
                    // msg).
                    if (netResultBean != null && ("200".equals(netResultBean.getCode())||"0".equals(netResultBean.getCode())||"0000".equals(netResultBean.getCode()))) {//成功回调
                        callback.onSuccess((T) netResultBean);
                    } else if (netResultBean != null) {//错误回调
                        callback.onFailed(netResultBean.getCode(), netResultBean.getMsg());
                    } else {
                        // Reached when Gson produced no bean, either from a parse error or a null
                        // result.
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                } else {
                    callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                }
            }
        };
    }

    /**
     * 接口请求失败，或服务器请求异常回调
     */
    private static <T extends NetResultBean> Response.ErrorListener buildErrorListener
    (final LoadCallback<T> callback, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Fires for transport-level failures only, with NET_ERR; server error codes go
                    // through the success listener instead.
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log(url + "");
                    log(error.toString() + "");
                }
            }
        };
    }

    private static void logDebug(String log){
        DevLog.logDebug("COM-AnnouncementProvider", TAG + "-" + log);
    }

    public static void log(String msg) {
        logDebug(msg);
    }

    private static final String secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});
}
