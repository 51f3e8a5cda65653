/*
 * Sends a game's cloud-save operations to a remote service and reports each outcome through a
 * callback. reportData, getData and deleteData each build a parameter map. When Volley encodes
 * each POST, it serializes that map to JSON, passes it through jniCall and sends it as
 * ENCODE_DATA; the string reply is AES-decrypted with secretKey and judged by its "code" field.
 * getData can chain into requestFile, which fetches the save text by GET from a returned download
 * URL and URL-decodes it, undoing the encoding reportData applies before upload. All requests go
 * on the shared Volley queue, so every public call returns at once and results arrive later
 * through FetchCallback or ResultCallback.
 */
package app.fenrirex;

import app.core.UserAppHelper;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.DevicesUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.gamesdk.GameCallbackHelper;
import app.util.AesUtil;
import app.util.DevLog;
import app.util.EncodeUtil;

/**
 * 描述   云端存档接口辅助类
 */
public class FenriRexApi {

    /**
     * 秘钥剥离
     */
    private static final String secretKey = app.crypto.StringDecoder.decode(new byte[]{},new byte[]{});

    /**
     * Public entry to the same debug log that the class uses internally, under the tag
     * FenriRexHelper.
     */
    public static void log(String msg) {
        writeLog(msg);
    }

    /**
     * 上报数据
     *
     * @param dataKey : 游戏数据 KEY
     * @param data    : 游戏数据
     * @param callback: 数据上传结果回调
     **/
    public static void reportData(final String dataKey, String data, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        try {
            // Encoded so that requestFile's URLDecoder.decode can restore the text on download;
            // for example "a b&c" is sent as "a+b%26c". If encoding throws, the unencoded text is
            // sent instead.
            data = URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("dataKey", dataKey);
        params.put("", data);
        params.put("", UserAppHelper.getUserId());
        params.put("deviceId", DevicesUtils.getDeviceId());

        // Each path through this listener calls callback exactly once. A code of "0000" gives type
        // 1 and any other code gives type 0, while an empty reply or a decrypt or parse exception
        // falls through to the failure call at the end.
        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        response = AesUtil.decrypt(response,secretKey, "0000000000000000");
                        writeLog("upload cloud archive result ：" + response);
                        JSONObject json = new JSONObject(response);
                        if(json.has("code") && TextUtils.equals("0000", json.optString("code"))){
                            callback.onResult(1, "upload cloud archive success", dataKey);
                        }else{
                            callback.onResult(0, "upload cloud archive fail", dataKey);
                        }
                        // Returning here keeps the fall-through failure call below from firing a
                        // second callback after a result was already reported.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 数据上传失败
                callback.onResult(0, "upload cloud archive fail", dataKey);
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport and HTTP errors skip decryption and report the same failure message as
                // a rejected upload, so the caller cannot tell them apart by msg.
                writeLog("upload cloud archive fail...>" + volleyError.getMessage());
                callback.onResult(0, "upload cloud archive fail", dataKey);
            }
        };

        // The body is built lazily: Volley calls getParams when it encodes the POST, so params is
        // read at that point rather than when the request is constructed.
        StringRequest request = new StringRequest(Request.Method.POST,"https://cloud-archive.example:8637/FenriRexServ/device/reportData", listener, errorListener) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // params becomes one JSON object that is passed through jniCall with "3"; only the
                // resulting ENCODE_DATA value and the "1.1" entry are sent as form fields.
                String item = new Gson().toJson(params);
                map.put("", "1.1");
                map.put("ENCODE_DATA", EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", item)));
                writeLog("upload cloud archive params = ：" + item);
                return map;
            }

            // 按 UTF-8 解码返回数据
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    // If UTF-8 decoding throws, parsed stays null and is still delivered as a
                    // success; the listener's TextUtils.isEmpty check then routes it to the
                    // failure callback.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            public String getBizName() {
                return HostConstants.FENRIREX.getBizName();
            }
        };
        // Adding the request to the queue starts it asynchronously, so reportData returns before
        // any callback runs.
        VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).getRequestQueue().add(request);
    }

    /**
     * 获取数据
     *
     * @param dataKey  : 游戏数据CODE
     * @param callback : 数据获取结果回调
     **/
    public static void getData(final String dataKey, final FetchCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("dataKey", dataKey);
        params.put("", UserAppHelper.getUserId());
        params.put("deviceId", DevicesUtils.getDeviceId());

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        response = AesUtil.decrypt(response,secretKey, "0000000000000000");
                        writeLog("get cloud archive：" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Outcomes: "0000" with a download URL chains to downloadFile; "0000" with
                        // an empty URL, or "-10", means success with empty data; any other code,
                        // or no code, means failure.
                        if (jsonObject.has("code")) {
                            // Inside this branch, a missing "data" object makes optJSONObject
                            // return null, so the following optString throws NullPointerException
                            // and the catch below reports failure.
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                // 获取成功，获下载文件Url
                                String downloadUrl = jsonObject.optJSONObject("data").optString("downloadUrl");
                                if (TextUtils.isEmpty(downloadUrl)) {
                                    // 获取成功，Url 为空则证明服务端无数据
                                    callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
                                } else {
                                    // 获取成功，Url不为空继续下载文件
                                    downloadFile(dataKey, downloadUrl, callback);
                                }
                            } else if (TextUtils.equals("-10", jsonObject.optString("code"))) {
                                // 服务端无存档数据
                                callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
                            } else {
                                // 获取存档接口异常
                                callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                            }
                        } else {
                            // 数据错误
                            callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                        }
                    } catch (Exception e) {
                        // Decrypt, JSON parse and null-data errors all end here with type 0 and
                        // empty data.
                        e.printStackTrace();
                        // 数据错误
                        callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                    }
                } else {
                    // An empty or null body also covers the case where parseNetworkResponse could
                    // not decode the bytes.
                    callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
                writeLog("get cloud archive fail ：" + volleyError.getMessage());
            }
        };

        // Built the same way as the reportData request; only the URL, the parameter set and the
        // log text differ.
        StringRequest request = new StringRequest(Request.Method.POST,"https://cloud-archive.example:8637/FenriRexServ/device/getData", listener, errorListener) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String item = new Gson().toJson(params);
                map.put("", "1.1");
                map.put("ENCODE_DATA", EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", item)));
                writeLog("get cloud archive params = ：" + item);
                return map;
            }

            // 按 UTF-8 解码返回数据
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            public String getBizName() {
                return HostConstants.FENRIREX.getBizName();
            }
        };
        VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).getRequestQueue().add(request);
    }

    /**
     * 删除数据
     *
     * @param dataKeys : 游戏数据CODE
     **/
    public static void deleteData(final String dataKeys, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        // A null or empty dataKeys leaves the field out of the JSON entirely rather than sending
        // an empty string; the callback still receives the original dataKeys value.
        if (!TextUtils.isEmpty(dataKeys)) {
            params.put("dataKeys", dataKeys);
        }
        params.put("", UserAppHelper.getUserId());
        params.put("deviceId", DevicesUtils.getDeviceId());

        // Same single-callback structure as the reportData listener, with delete messages in place
        // of upload ones.
        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        response = AesUtil.decrypt(response,secretKey, "0000000000000000");
                        writeLog("delete cloud archive result ：" + response);
                        JSONObject json = new JSONObject(response);
                        if(json.has("code") && TextUtils.equals("0000", json.optString("code"))){
                            callback.onResult(1, "delete cloud archive success", dataKeys);
                        }else{
                            callback.onResult(0, "delete cloud archive fail", dataKeys);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 数据删除失败
                callback.onResult(0, "delete cloud archive fail", dataKeys);
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                writeLog("delete cloud archive fail...>" + volleyError.getMessage());
                callback.onResult(0, "delete cloud archive fail", dataKeys);
            }
        };

        StringRequest request = new StringRequest(Request.Method.POST,"https://cloud-archive.example:8637/FenriRexServ/device/delData", listener, errorListener) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String item = new Gson().toJson(params);
                map.put("", "1.1");
                map.put("ENCODE_DATA", EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", item)));
                writeLog("delete cloud archive params = ：" + item);
                return map;
            }

            // 按 UTF-8 解码返回数据
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            public String getBizName() {
                return HostConstants.FENRIREX.getBizName();
            }
        };
        VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).getRequestQueue().add(request);
    }

    /**
     * 根据下载URL下载相关文本文件
     *
     * @param dataKey   : 游戏数据 KEY
     * @param urlString : 下载游戏数据的URL
     **/
    public static void downloadFile(final String dataKey, String urlString, FetchCallback callback) {
        // A pass-through to requestFile; getData calls it only after checking that the URL is
        // non-empty.
        requestFile(dataKey, urlString, callback);
    }

    /**
     * 根据给定URL获取数据
     *
     * @param dataKey  : 游戏数据 KEY
     * @param url      : 下载游戏数据的URL
     * @param callback : 数据获取结果回调
     **/
    private static void requestFile(final String dataKey, String url, final FetchCallback callback) {
        // Concatenating with "" leaves a URL unchanged but turns a null url into the text "null".
        // This raw Request<byte[]> has no success listener, so deliverResponse is overridden below
        // to report the result.
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, "" + url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Stays 0 when the error carries no HTTP response, as with a timeout or connection
                // failure, so the log then shows 0 rather than a real status.
                int status_code = 0;
                if (volleyError != null && volleyError.networkResponse != null) {
                    status_code = volleyError.networkResponse.statusCode;
                }
                callback.onResult(0, "get cloud archive fail, reason：download file fail", dataKey, "");
                writeLog("download file fail ：status code ：" + status_code);
            }
        }) {
            @Override
            public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // Bytes are kept raw here and decoded in deliverResponse, so a decoding failure
                // can still be reported through callback.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public void deliverResponse(byte[] response) {
                String parsed;
                try {
                    parsed = new String(response, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    callback.onResult(0, "get cloud archive fail, reason：download file fail", dataKey, "");
                    return;
                }
                // 解码失败时使用原始内容
                try {
                    // Reverses the encoding done in reportData, turning "a+b%26c" back into "a
                    // b&c"; text with no % or + comes back unchanged.
                    parsed = URLDecoder.decode(parsed, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                writeLog("download file content：" + parsed);
                // Success carries the decoded text as data; an empty file yields type 1 with an
                // empty string.
                callback.onResult(1, "get cloud archive success", dataKey, parsed);
            }

            @Override
            public String getBizName() {
                return HostConstants.CDN_ARCHIVE.getBizName();
            }
        };
        VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).getRequestQueue().add(request);
    }

    /** The game's cloud-save calls: each result reaches the game as callback 49, 50 or 51. */
    public static void uploadFenriRex(String dataKey, String data) {
        // The method reference evaluates getInstance() once, when uploadFenriRex runs, and binds
        // the helper's onUploadFenriRex as the ResultCallback for this single request.
        reportData(dataKey, data, GameCallbackHelper.getInstance()::onUploadFenriRex);
    }

    public static void pullFenriRex(String dataKey) {
        // onPullFenriRex must match the four-argument FetchCallback shape, receiving the
        // downloaded save text as data, or an empty string on failure or when the server holds no
        // save.
        getData(dataKey, GameCallbackHelper.getInstance()::onPullFenriRex);
    }

    public static void deleteFenriRex(String dataKeys) {
        // dataKeys is passed through as a single string; if it is empty, deleteData omits the
        // field from the request.
        deleteData(dataKeys, GameCallbackHelper.getInstance()::onDeleteFenriRex);
    }

    /**
     * 写入日志
     *
     * @param msg 日志消息
     **/
    private static void writeLog(String msg) {
        // All log output from this class goes through this one tag, including decrypted server
        // replies and the JSON built before jniCall.
        DevLog.logDebug("FenriRexHelper", msg);
    }

    /**
     * 结果回掉，Fetch调用
     **/
    public interface FetchCallback {
        /**
         * @param type    ：获取结果类型， 0 表示失败，1 表示成功
         * @param msg     ：获取结果消息
         * @param dataKey ：游戏数据Key
         * @param data    ：获取的数据
         **/
        public void onResult(int type, String msg, String dataKey, String data);
    }

    /**
     * 结果回掉， reportData 、deleteData 调用
     **/
    public interface ResultCallback {
        /**
         * @param type    ：获取结果类型， 0 表示失败，1 表示成功
         * @param msg     ：获取结果消息
         * @param dataKey ：游戏数据Key
         **/
        public void onResult(int type, String msg, String dataKey);
    }

}
