/*
 * Sends POST requests through a shared Volley queue and delivers parsed results to a
 * ResponseCallback. post joins base URL and path, turns the request object into JSON with Gson and
 * wraps it as form parameters, the JSON going through a native call into the ENCODE_DATA field.
 * The reply is AES-decrypted, parsed with Gson into the caller's type and routed to onSuccess or
 * onFailed by its result code. Network errors, undecryptable replies and unparsable JSON all end
 * in onFailed with a fixed error code.
 */
package net.rentarex;

import app.util.DevLog;

import app.crypto.StringDecoder;

import app.core.UserAppHelper;

import app.util.AesUtil;
import app.util.EncodeUtil;

import pay.PayNet;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NetworkRequester {

    private static final String decryptKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static <T extends NetResultBean> void post(Object obj, String baseUrl,
                                                      String path, Type typeClz, ResponseCallback<T> callback) {

        // Method 1 is Volley's POST, so the body comes from getParams.
        Request request = createRequest(obj, baseUrl, path, 1, typeClz, callback);
        enqueue(request);
    }

    private static HashMap<String, String> buildParams(Object object) {
        return encodeParams(false, object);
    }

    private static void enqueue(Request request) {
        // All requests share the single queue of the VolleySingleton obtained for the application
        // context.
        requestQueue().add(request);
    }

    private static RequestQueue requestQueue() {
        return VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).getRequestQueue();
    }

    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(ResponseCallback<T> requestCallback) {

        Response.ErrorListener listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The callback is optional; without it errors are only logged.
                if (requestCallback != null) {
                    requestCallback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (volleyError != null) {
                    logInfo(volleyError.getMessage() + "");
                }
            }
        };
        return listener;
    }


    private static <T extends NetResultBean> Response.Listener<String> createResponseListener(Type typeClz, ResponseCallback<T> requestCallback) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With a null callback the reply is not decrypted, parsed or even logged.
                if (requestCallback != null) {
                    logInfo(response + "");
                    String jsonString = "";
                    try {
                        // On IllegalArgumentException jsonString stays empty and the reply is
                        // reported as SERVER_ERR below.
                        jsonString = AesUtil.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                    } catch (IllegalArgumentException e) {
                        logInfo("reply does not decrypt: " + e.getMessage());
                    }
                    logInfo(jsonString + "");
                    if (!TextUtils.isEmpty(jsonString)) {
                        T bean;
                        try {
                            // A JSON syntax error yields null here, which is then handled the same
                            // way as an unreadable reply.
                            bean = new Gson().fromJson(jsonString, typeClz);
                        } catch (JsonParseException e) {
                            bean = null;
                        }

                        // Both "0" and "0000" count as success; any other code in a parsed bean is
                        // passed to onFailed together with the bean's own message.
                        if (bean != null && ("0".equals(bean.getCode()) || "0000".equals(bean.getCode()))) {
                            requestCallback.onSuccess(bean);
                        } else if (bean != null) {
                            requestCallback.onFailed(bean.getCode(), bean.getMsg());
                        } else {
                            requestCallback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        requestCallback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
        return listener;
    }

    private static HashMap<String, String> buildEncryptedParams(String json, String sign, String version) {
        HashMap<String, String> param = new HashMap<String, String>();
        // Stores sign under the key named by version; with the arguments from encodeParams that is
        // the empty key mapped to "2.2".
        param.put(version, sign);

        // The JSON goes through the native environment call with selector "3", and its result,
        // converted with EncodeUtil.toStr, is sent as ENCODE_DATA.
        String encryptedData = EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", json));
        encryptedData = EncodeUtil.toStr(encryptedData);
        param.put("ENCODE_DATA", encryptedData);
        log(param.toString() + "");
        return param;
    }

    private static HashMap<String, String> encodeParams(boolean asQueryString, Object obj) {

        Gson gson = new Gson();
        String json = gson.toJson(obj);
        // Optional flat form: the JSON object is re-parsed as a Map and rejoined as k=v pairs,
        // e.g. {"a":1,"b":"x"} gives a=1.0&b=x, since Gson reads numbers into a Map as Double. An
        // & in the JSON is rejected because it would break the pair boundaries.
        if (asQueryString) {
            if (json.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer stringBuffer = new StringBuffer();
            //拼接成k=v&k2=v2&k3=v3&... 字符串
            Map map = gson.fromJson(json, Map.class);
            Set set = map.keySet();
            for (Object k : set) {
                stringBuffer.append(k).append("=").append(map.get(k)).append("&");
            }
            json = stringBuffer.toString();
            // Drops the trailing separator left by the loop; an empty map leaves an empty string.
            if (!json.isEmpty() && json.endsWith("&")) {
                json = json.substring(0, json.length() - 1);
            }
        }
        log(json + "");
        return buildEncryptedParams(json, "2.2", "");
    }


    private static <T extends NetResultBean> Request createRequest(Object obj, String baseUrl, String path,
                                                                   int method, Type typeClz, ResponseCallback<T> requestCallback) {

        String url = buildUrl(baseUrl, path);
        return new Request(method, url, buildParams(obj), createResponseListener(typeClz, requestCallback),
                createErrorListener(requestCallback));
    }

    private static String buildUrl(String baseUrl, String path) {
        String url;
        url = baseUrl + path;
        log("fullUrl:" + url);
        return url;
    }

    public static class Request extends StringRequest {
        private HashMap<String, String> params;

        public Request(int method, String url, HashMap<String, String> params, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // 10 s socket timeout, no retries, backoff multiplier 1.0.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headParams = super.getHeaders();
            // An empty map from the superclass may be the immutable Collections.emptyMap(), so it
            // is replaced with a mutable one before the common headers are added.
            if (Collections.<String, String>emptyMap().equals(headParams) && headParams.isEmpty()) {
                headParams = new HashMap<String, String>(8);
            }
            PayNet.addCommonHeaders(headParams);
            return headParams;
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // Returns the encrypted parameter map built at construction as the form body; the
            // superclass value is used only when that map is null.
            if (params != null) {
                return params;
            }
            return super.getParams();
        }

        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }
    }

    public static void logInfo(String msg) {
        log(msg);
    }

    /**
     * All logging goes to DevLog at debug level with an empty tag.
     */
    private static void log(String msg) {
        DevLog.logDebug("", msg);
    }
}
