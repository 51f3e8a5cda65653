/*
 * Reports the device once to a test endpoint, but only while debug logging is on and never on API
 * 21 or 22. reportTestDevice builds a parameter map of user or union id, device id, network type,
 * package and serial. It hands the map to postEncodedRequest, which joins it into key=value pairs,
 * encrypts them natively and posts them with Volley. The response is AES-decrypted and parsed with
 * Gson, and a code of "0" or "0000" counts as success. Only success sets the preference flag that
 * stops later reports.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import app.core.UserAppHelper;
import app.crypto.StringDecoder;
import app.model.BaseResponse;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.UserAppEnv;
import net.rentarex.ResponseCallback;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TestDeviceReporter {
    /**
     * The report path is appended to the base URL from getTestBaseUrl to form the request address.
     */
    private static final String REPORT_ORDER_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String TEST_BASE_URL_ENC = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Reverses the input, AES-decrypts it with AesUtil and reads the bytes as UTF-8. Any failure
     * is logged and returns null.
     */
    private static String decodeBase64(String encrypted) {
        try {
            encrypted = CommonUtil.reverseString(encrypted);
            byte[] encryptData = AesUtil.decrypt(encrypted);
            return new String(encryptData, "UTF-8");
        } catch (Exception e) {
            DevLog.errorWithException("TestDevice", "Base64 decode failed", e);
            return null;
        }
    }

    private static String getTestBaseUrl() {
        String url = decodeBase64("");
        DevLog.logDebug("TestDevice", "COMPayUtil---getTestBaseUrl:" + url);
        return url;
    }

    /**
     * The map is captured and read only when Volley asks for the body, so it must not change after
     * this call.
     */
    private static <T extends BaseResponse> void postEncodedRequest(final Map<String, Object> map, String apiName, final int method, final Type responseType, final ResponseCallback<T> callback) {
        DevLog.logDebug("TestDevice", apiName + map);
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.getApplicationContextValue()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, getTestBaseUrl() + REPORT_ORDER_PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DevLog.logDev(" 出参response:" + response);
                // An empty body calls neither callback method, so the caller hears nothing in that
                // case.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The body is decrypted with AesUtil and a key from StringDecoder before
                        // it is parsed into the requested response type.
                        String tempResponse = AesUtil.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                        DevLog.logDev("" + tempResponse);
                        Gson gson = new Gson();
                        T result = gson.fromJson(tempResponse, responseType);
                        // Codes "0" and "0000" both mean success. A parsed failure passes the
                        // server code and message on, and a null parse becomes -100.
                        if (result != null && (TextUtils.equals("0", result.getCode()) || TextUtils.equals("0000", result.getCode()))) {
                            callback.onSuccess(result);

                        } else {
                            if (result != null) {
                                callback.onFailed(result.getCode(), result.getMessage());
                            } else {
                                callback.onFailed("-100", "request net fail!");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Decryption or JSON errors are reported as -100 with the exception
                        // message, which String.valueOf turns into "null" when there is none.
                        callback.onFailed("-100", String.valueOf(e.getMessage()));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DevLog.logDev("request fail...>" + error.getMessage());
                // Transport errors map to the same -100 code as an unparseable body.
                callback.onFailed("-100", "request net fail!");
            }
        }) {
            @Override
            public String getBizName() {
                return "";
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                StringBuilder strBuilder = new StringBuilder();
                Set<String> keyset = map.keySet();
                for (String key : keyset) {
                    strBuilder.append(key);
                    strBuilder.append("=");
                    strBuilder.append(map.get(key));
                    strBuilder.append("&");
                }
                String strParams = strBuilder.toString();
                if (strParams.endsWith("&")) {
                    strParams = strParams.substring(0, strParams.length() - 1);
                }

                // the joined key=value pairs are encrypted natively before sending
                strParams = EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", strParams));
                String encodeStr = EncodeUtil.toStr(strParams);
                // The body carries just two fields: the protocol version and the encrypted
                // payload.
                params.put("pver", "2.1");
                params.put("ENCODE_DATA", encodeStr);
                return params;
            }
        };
        queue.add(request);
    }

    public static void reportTestDevice() {
        // API 21 and 22 are excluded, and reporting runs only while DevLog logging is enabled.
        boolean errorDevice = Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22;
        boolean check = DevLog.isEnabled() && !errorDevice;
        DevLog.logDebug("TestDevice", "COMLogger.isShowLog():" + DevLog.isEnabled() + ",errorDevice:" + errorDevice + ",check:" + check);
        if (check) {
            DevLog.logDebug("TestDevice", "test device");
            // A stored true flag, written only on success, means this device was already reported.
            // A failure leaves the flag unset, so the next call retries.
            if (!SharedPreferencesUtil.getInstance().getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false)) {
                Map<String, Object> paramsMap = new HashMap<>();
                // SDK builds identify the user by union id and others by user id, under a key from
                // StringDecoder.
                if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                    paramsMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppIdentityUtil.getUnionId(UserAppHelper.getApplicationContextValue()));
                } else {
                    paramsMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), UserAppHelper.getUserId());
                }
                paramsMap.put("deviceId", UserAppHelper.getUniqueId(false));
                paramsMap.put("", UserAppHelper.getNetworkType(UserAppHelper.getApplicationContextValue()));
                paramsMap.put("pkg", UserAppHelper.getApplicationContextValue().getPackageName());
                paramsMap.put("oaid", DevicesUtils.getSerial());

                postEncodedRequest(paramsMap, getTestBaseUrl() + REPORT_ORDER_PATH, 1, new TypeToken<BaseResponse>() {
                }.getType(), new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        DevLog.logDebug("TestDevice", "onSuccess");
                        SharedPreferencesUtil.getInstance().setBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        DevLog.logDebug("TestDevice", "onFailed");
                    }
                });
            } else {
                DevLog.logDebug("TestDevice", "test device already report");
            }
        }
    }
}
