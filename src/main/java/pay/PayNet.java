/*
 * Builds Volley requests for the payment service, adds them to the shared queue, and turns the
 * replies into callback results. The request data is always serialized to JSON and passed through
 * the native jniCall("3", ...), and the result travels as ENCODE_DATA. postRequest and
 * postJsonRequest may first flatten the JSON into key=value pairs (buildParams).
 * postEncodedRequest encodes the map's JSON as it is, and sendGetRequest puts the encoded data in
 * the query string. Each reply is AES-decrypted and parsed into the caller's NetResultBean type.
 * onSuccess fires only for code "0" or "0000"; anything else becomes onFailed with the server's
 * code or SERVER_ERR, and transport errors become NET_ERR. Every request carries the common
 * headers and one attempt bounded by the configured timeout.
 */
package pay;

import net.rentarex.ResponseCallback;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.core.ReflectConstants;
import app.core.UserAppHelper;
import app.crypto.StringDecoder;
import app.util.AesUtil;
import app.util.AppIdentityUtil;
import app.util.DevLog;
import app.util.EncodeUtil;

/**
 * @des 网络请求Utils
 */
public class PayNet {
    public static String TAG="PayModule-Net";// 标识
    /**
     * Read once when the class loads. The online config value "request_server_timeout_duration" is
     * used when present; otherwise the reflected constant applies, which defaults to 30000 ms.
     */
    private static final int timeout = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("request_server_timeout_duration"), ReflectConstants.getInt("requestServerTimeoutDuration", 30000));// 超时时间
    private static final String aesKey= StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Used for the plain StringRequest built for GET calls. enqueueRequest does the same for
     * ParamRequest, and both use the one queue from VolleySingleton.
     */
    private static void enqueue(StringRequest request) {
        RequestQueue queue = getRequestQueue();
        queue.add(request);
    }

    public static void log(final String des) {
        debugLog(des);
    }
    private static void debugLog(String msg) {
        DevLog.logDebug(TAG, msg);
    }

    public static int getTimeout() {
        return timeout;
    }

    /**
     * post请求
     * @param data 请求参数
     * @param baseUrl 链接
     * @param baseApi 路径
     * @param type 返回类名
     * @param cb 回调接口
     * @param <T> 返回类的基类 NetResultBean
     */
    public static <T extends NetResultBean> void postRequest(final Object data, String baseUrl, final String baseApi,
                                                             final Type type, final ResponseCallback<T> cb) {
        // A POST whose body is flattened and encoded with codec "2.1", sent under the parameter
        // name "pver".
        enqueueRequest(buildJsonRequest(data, baseUrl, baseApi,
                Request.Method.POST, type, cb));
    }

    private static <T extends NetResultBean> ParamRequest buildJsonRequest(final Object data, String baseUrl, final String baseApi,
                                                                           final int method,
                                                                           final Type type,
                                                                           final ResponseCallback<T> cb) {
        // The two parts are concatenated as they are, so any "/" between them must come from the
        // caller.
        final String url = baseUrl + baseApi;
        return new ParamRequest(method, url, buildSignedParams(data), createSuccessListener(type, cb, url), createErrorListener(cb, url));
    }


    /**
     * A StringRequest that carries pre-built form parameters and adds the common headers.
     */
    public static class ParamRequest extends StringRequest {

        //post请求时的请求参数，可放入服务器需要加密的参数
        private HashMap<String, String> params;

        public ParamRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // One attempt (zero retries, backoff multiplier 1) bounded by the configured timeout.
            // A slow server therefore produces an error callback rather than a retry.
            setRetryPolicy(new DefaultRetryPolicy(getTimeout(), 0, 1f));
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = super.getHeaders();
            // An empty map equal to Collections.emptyMap() is swapped for a new HashMap, so
            // addCommonHeaders can add entries to it.
            if (Collections.<String, String>emptyMap().equals(headers) && headers.isEmpty()) {
                headers = new HashMap<>(8);
            }
            addCommonHeaders(headers);
            return headers;
        }

        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            if (params != null) {
                // The encoded params built by buildParams or buildEncodedRequest. The superclass
                // is used only when none were given.
                return params;
            } else {
                return super.getParams();
            }
        }
    }

    public static void addCommonHeaders(Map<String, String> headers) {
        if (headers != null) {
            String openId = "";
            // SDK-type apps identify the user by union id, and other app types by the user id from
            // UserAppHelper.
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                openId = AppIdentityUtil.getUnionId(UserAppHelper.getApplicationContextValue());
            } else {
                openId = UserAppHelper.getUserId();
            }
            headers.put("", openId);
            headers.put("x-deviceId", UserAppHelper.getUniqueId(false));
            headers.put("x-pkg", UserAppHelper.getApplicationContextValue().getPackageName());
            headers.put("", PayManagerCom.getInstance().getPayChannel(""));
            DevLog.logDebug(TAG, "" + headers.get("") + " x-deviceId: " + headers.get("x-deviceId")
                    + " x-pkg:" + headers.get("x-pkg")
                    + "" + headers.get(""));
        }
    }

    private static HashMap<String, String> buildSignedParams(final Object data) {
        // Flattening is enabled and codec "2.1" is sent under "pver". With this codec, buildParams
        // always takes the key=value path.
        return buildParams(true, data, "2.1", "pver");
    }

    private static String joinUrl(String baseUrl, String baseApi) {
        return baseUrl + baseApi;
    }

    public static <T extends NetResultBean> void postJsonRequest(final Object data,
                                                                 final String baseUrl, final String baseApi,
                                                                 final Type type, final String codec,
                                                                 final String codecVer,
                                                                 final ResponseCallback<T> cb) {
        // Like postRequest, but the caller chooses the codec and its parameter name. A codec of
        // "3.0" sends the JSON without flattening.
        enqueueRequest(buildPostRequest(data, baseUrl, baseApi, Request.Method.POST, type, codec, codecVer, cb));
    }

    private static RequestQueue getRequestQueue() {
        Context context = UserAppHelper.getApplicationContextValue();
        return VolleySingleton.getInstance(context).getRequestQueue();
    }

    private static void enqueueRequest(ParamRequest request) {
        RequestQueue queue = getRequestQueue();
        queue.add(request);
    }


    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(
            final Type type, final ResponseCallback<T> cb, final String url) {
        // Shared by every request type, so all replies are decrypted and checked for success in
        // the same way.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(" 出参" + "response:" + response);
                String decrypt = "";
                try {
                    // If decryption throws IllegalArgumentException, decrypt stays "" and the
                    // callback below receives SERVER_ERR.
                    decrypt = AesUtil.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                } catch (IllegalArgumentException e) {
                    log("reply does not decrypt: " + e.getMessage());
                }
                log("" + url);
                log("" + decrypt);
                // With no callback, the reply is only logged.
                if (cb != null) {
                    if (!TextUtils.isEmpty(decrypt)) {
                        T request;
                        try {
                            request = new Gson().fromJson(decrypt, type);
                        } catch (JsonParseException e) {
                            // Unparseable JSON is treated the same as an empty reply and reported
                            // as SERVER_ERR.
                            request = null;
                        }
                        // For example, code "0000" calls onSuccess. Code "1001" with msg "x" calls
                        // onFailed("1001", "x"). A null parse result gets SERVER_ERR.
                        if (request != null && ("0".equals(request.getCode()) || "0000".equals(request.getCode()))) {
                            cb.onSuccess(request);
                        } else {
                            if (request != null) {
                                cb.onFailed(request.getCode(), request.getMsg());
                            } else {
                                cb.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                            }
                        }
                    } else {
                        cb.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(final ResponseCallback<T> cb, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (cb != null) {
                    // The callback always gets NET_ERR, whatever kind of VolleyError arrived. The
                    // URL and message are logged only when an error object is present.
                    cb.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("" + url);
                    log("" + error.getMessage());
                }
            }
        };
    }

    private static <T extends NetResultBean> StringRequest buildStringRequest(Map<String, String> data, String baseUrl, String baseApi,
                                                                              int method,
                                                                              final Type type,
                                                                              final ResponseCallback<T> cb) {
        final String url = baseUrl + baseApi;
        Gson gson = new Gson();
        String json = gson.toJson(data);
        // Instead of a form body, the encoded JSON goes into the ENCODE_DATA query parameter. This
        // full URL is also what the listeners log.
        String requestUrl = url + "?ENCODE_DATA=" + EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", json));
        DevLog.logDebug(TAG, "params = " + json + ",requestUrl = " + requestUrl);

        final StringRequest request = new StringRequest(method, requestUrl, createSuccessListener(type, cb, requestUrl), createErrorListener(cb, requestUrl)) {
            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // Replaces the empty map in the same way ParamRequest.getHeaders does, so common
                // headers can be added.
                if (Collections.<String, String>emptyMap().equals(headers) && headers.isEmpty()) {
                    headers = new HashMap<>();
                }
                addCommonHeaders(headers);
                return headers;
            }
        };
        // The same single-attempt policy that ParamRequest uses.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        return request;
    }

    private static <T extends NetResultBean> ParamRequest buildPostRequest(final Object data, String baseUrl, String baseApi,
                                                                           final int method,
                                                                           final Type type, String codec, String codecVer,
                                                                           final ResponseCallback<T> cb) {
        final String url = baseUrl + baseApi;
        // The caller's codec decides whether buildParams flattens the data, and codecVer names the
        // parameter that carries the codec.
        return new ParamRequest(method, url, buildParams(true, data, codec, codecVer), createSuccessListener(type, cb, url), createErrorListener(cb, url));
    }

    public static <T extends NetResultBean> void postEncodedRequest(final Map<String, Object> data, final String baseUrl,
                                                                    final String baseApi,
                                                                    final Type type,
                                                                    final ResponseCallback<T> cb) {
        enqueueRequest(buildEncodedRequest(data, baseUrl, baseApi, Request.Method.POST, type, cb));
    }

    private static <T extends NetResultBean> ParamRequest buildEncodedRequest(final Map<String, Object> data, final String baseUrl,
                                                                              final String baseApi,
                                                                              final int method,
                                                                              final Type type,
                                                                              final ResponseCallback<T> cb) {
        final String url = joinUrl(baseUrl, baseApi);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        // The whole map's JSON is encoded with no flattening and no '&' check. The only form
        // parameter sent is ENCODE_DATA.
        String content = EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", json));
        DevLog.logDebug(TAG, "params = " + json);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("ENCODE_DATA", content);
        return new ParamRequest(method, url, params, createSuccessListener(type, cb, url), createErrorListener(cb, url));
    }


    public static <T extends NetResultBean> void sendGetRequest(final Map<String, String> data, String baseUrl, String baseApi,
                                                                final Type type,
                                                                final ResponseCallback<T> cb) {
        // The query string is built once in buildStringRequest, so the map is read at call time,
        // not when the request is sent.
        enqueue(buildStringRequest(data, baseUrl, baseApi, Request.Method.GET, type, cb));
    }

    /**
     * Serializes data to JSON and then encodes it. When sign is true and the codec is not "3.0",
     * the JSON object is first rewritten as key=value pairs joined by '&'. For example,
     * {"a":"1","b":"x"} becomes "a=1&b=x".
     */
    private static HashMap<String, String> buildParams(boolean sign, Object data, String codec, String codecParamName) {
        // Without HTML escaping, so that the check below sees a value's '&' (and '=') as they are.
        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String content = gson.toJson(data);
        debugLog("getParams---str:" + content);
        if (sign && !TextUtils.equals(codec, "3.0")) {
            // '&' is the pair separator, so a value containing it would split wrongly. The
            // exception is thrown on the caller's thread, before any request exists.
            if (content.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer sb = new StringBuffer();
            Type jsonType = new TypeToken<Map<String, String>>() {
            }.getType();
            // The JSON is reparsed as a flat string-to-string map, and the pairs follow that map's
            // iteration order.
            Map<String, String> gsonObject = new Gson().fromJson(content, jsonType);
            for (String key : gsonObject.keySet()) {
                sb.append(key).append("=").append(gsonObject.get(key));
                sb.append("&");
            }
            content = sb.toString();
            // Drops the trailing separator. An empty object results in an empty string.
            if (!content.isEmpty() && content.endsWith("&")) {
                content = content.substring(0, content.length() - 1);
            }
        }
        debugLog("" + content);
        return encodeParams(content,codec, codecParamName);
    }

    private static HashMap<String, String> encodeParams(final String data, final String codec, final String codecParamName) {
        HashMap<String, String> params = new HashMap<>();
        // The codec travels beside the encoded data, for example "pver" set to "2.1".
        params.put(codecParamName, codec);
        params.put("ENCODE_DATA", EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", data)));
        debugLog("" + params.toString());
        return params;
    }

}
