/*
 * Reads and writes a few identity strings in shared preferences and loads some app-level values
 * into static caches. Each preference getter and setter wraps one SharedPreferencesUtil call in a
 * try/catch that only logs the message, so a failed read returns an empty string and a failed
 * write is dropped. The id read from preferences, the company name decrypted from a bundled asset
 * and the app key from manifest meta-data are each loaded on first request and then served from
 * static fields that this class never clears. The instance from getInstance is needed only for
 * getUmengAppKey.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.core.UserAppHelper;
import app.statistic.BuglyHelper;

import com.common.common.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppIdentityUtil {
    /**
     * Keys for the preference getters and setters below, computed once when the class is loaded.
     */
    private static final String prefKeySecond = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String prefKeyThird = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String prefKeyFirst = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String prefKeyFourth = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String prefKeyFifth = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String prefKeySixth = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String unionIdKey = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});

    private static String appsFlyerIdCache;
    private static String companyCache;

    private static AppIdentityUtil instance;
    /**
     * Starts empty so getUmengAppKey treats it as not yet loaded; an empty or failed read leaves
     * it empty and the lookup runs again on the next call.
     */
    private static String umengAppKey = "";

    private AppIdentityUtil() {
    }

    public static void setUnionId(Context context, String unionId) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, unionIdKey, unionId);
        } catch (Exception e) {
            DevLog.errorTag("COM-UnionIdUtils", e.getMessage());
        }
    }

    /**
     * Returns an empty string both when nothing is stored and when the read throws, so callers
     * cannot tell the two apart.
     */
    public static String getUnionId(Context context) {
        String unionId = "";
        try {
            unionId = SharedPreferencesUtil.getInstance().getString(context, unionIdKey, "");
        } catch (Exception e) {
            DevLog.errorTag("COM-UnionIdUtils", e.getMessage());
        }
        return unionId;
    }

    public static String getSecondPrefValue(Context context) {
        String prefValue = "";
        try {
            prefValue = SharedPreferencesUtil.getInstance().getString(context, prefKeySecond, "");
        } catch (Exception e) {
            DevLog.errorTag("COM-UnionIdUtils", e.getMessage());
        }
        return prefValue;
    }

    public static void setSecondPrefValue(Context context, String prefValue) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, prefKeySecond, prefValue);
        } catch (Exception e) {
            DevLog.errorTag("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static String getAppsFlyerId(Context context) {
        // While the cache is empty every call re-reads preferences; once a non-empty id is cached,
        // later changes to the stored value are not seen.
        if (TextUtils.isEmpty(appsFlyerIdCache)) {
            appsFlyerIdCache = SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID", "");
        }
        return appsFlyerIdCache;
    }

    public static String getCompanyName() {
        // Null, not empty, means not loaded: setting the cache to empty first means a missing
        // asset or a parse failure is cached as empty and never retried.
        if (companyCache == null) {
            companyCache = "";
            String content = FileUtil.readAssetAsString(UserAppHelper.getApplicationContextValue(), "PrjBuild");
            if (content == null) {
                return companyCache;
            }
            // decryptDes hands back its input unchanged when decryption fails, so undecryptable
            // content reaches the JSON parser and, if it is not valid JSON, ends in the catch
            // below.
            String decStr = CryptoUtil.decryptDes(app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{}), content);
            try {
                JSONObject jsonObject = new JSONObject(decStr);
                // A missing "company" key throws JSONException, which leaves the cache empty.
                companyCache = (String) jsonObject.get("company");
            } catch (JSONException e) {
                DevLog.logDev("Company配置文件未检测到");
            }
        }
        return companyCache;
    }

    public static String getFirstPrefValue(Context context) {
        String prefValue = "";
        try {
            prefValue = SharedPreferencesUtil.getInstance().getString(context, prefKeyFirst, "");
        } catch (Exception e) {
            DevLog.errorTag("COM-UnionIdUtils", e.getMessage());
        }
        return prefValue;
    }

    public static AppIdentityUtil getInstance() {
        if (instance == null) {
            instance = new AppIdentityUtil();
        }
        return instance;
    }

    public static void setFirstPrefValue(Context context, String prefValue) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, prefKeyFirst, prefValue);
        } catch (Exception e) {
            DevLog.errorTag("COM-UnionIdUtils", e.getMessage());
        }
    }

    /**
     * Any Throwable, including a null meta-data bundle, is reported as a caught exception and
     * leaves the key empty for a later retry.
     */
    public String getUmengAppKey() {
        if (TextUtils.isEmpty(umengAppKey)) {
            try {
                umengAppKey = EncodeUtil.toStr(UserAppHelper.getApplicationContextValue().getPackageManager().getApplicationInfo(UserAppHelper.getApplicationContextValue().getPackageName(), PackageManager.GET_META_DATA).metaData.get("UMENG_APPKEY"));
            } catch (Throwable ex) {
                BuglyHelper.reportCaughtException(ex);
            }
        }
        return umengAppKey;
    }
}
