/*
 * Builds the shared request parameter map from app, channel, device, locale and privacy state,
 * then merges user-set properties on top. The map is built once and kept in a field. Later calls
 * reuse that same instance and only set or drop the cache_code entry, so every other value
 * reflects the state at the first build.
 */
package app.onlineconfig;

import app.core.UserAppHelper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.privacy.PrivacyHelper;
import app.statistic.UserPropertyProvider;
import app.util.AppIdentityUtil;
import app.util.ChannelUtil;
import app.util.LaunchTracker;

import com.common.common.AppType;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CommonParamsBuilder {

    /**
     * Null until a build gets as far as creating the map; once set, every later call returns it.
     */
    private Map<String, Object> params;

    /**
     * A user counts as new while fewer than two days have passed since first play: 0 or 1 gives
     * true, 2 gives false.
     */
    private boolean isNewUser() {
        return LaunchTracker.getInstance().getDaysSinceFirstPlay(UserAppHelper.getApplicationContextValue()) < 2;
    }

    public Map<String, Object> buildParams(final Context context, String cacheCode) {
        // On the reuse path callers share one mutable instance. Only cache_code follows the
        // argument, so a null argument removes a code left by an earlier call.
        if (params != null) {
            if (cacheCode != null) {
                params.put("cache_code", cacheCode);
            } else {
                params.remove("cache_code");
            }
            return params;
        }

        try {
            final String appVersion = UserAppHelper.getAppVersionName(context);
            final String networkType = UserAppHelper.getNetworkType(context);
            final String pkg = UserAppHelper.getAppVersionName(context);
            final String zone = UserAppHelper.getImsi(context);
            final String adzConfigAppId = com.common.common.ErrorReporter.getAdzConfigAppId();
            String guestOpenId = UserAppHelper.getUserId();
            // For the SDK app type, the union id is sent in place of the user id.
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                guestOpenId = AppIdentityUtil.getUnionId(UserAppHelper.getApplicationContextValue());
            }
            long lastActiveTimeMs = UserAppHelper.getLastActiveTime();
            // Times are formatted in UTC+8 whatever the device zone is; for example, a last-active
            // time of 0 ms gives 1970-01-01 08:00:00.
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            formater.setTimeZone(timeZone);
            String installDate = formater.format(new Date(lastActiveTimeMs));
            String installVersion = com.common.common.ErrorReporter.getInstallVersion(context);
            String sessionId = UserAppHelper.getSessionId();
            int sdkInt = Build.VERSION.SDK_INT;
            String installChnl = ChannelUtil.getInstance().getSavedChannel();
            String chnlId = ChannelUtil.getInstance().getAppChannel();
            String localSavedString = ChannelUtil.getInstance().getLocalSaved();
            String chnlIdText = ChannelUtil.getInstance().getChannelIdText();
            String chnlIdValue = ChannelUtil.getInstance().getChannelIdValue();
            // Stays empty unless the privacy check below allows a device id.
            String uuid = "";
            String sysLanguage = LocaleUtils.getInstance().getSystemLanguage(context);
            String region = DevicesUtils.getAbiList(context);
            String manufacturer = Build.MANUFACTURER;
            // Build strings can be null, so each one falls back to UNKNOWN to keep the value
            // present.
            if (manufacturer == null) {
                manufacturer = "UNKNOWN";
            }
            String brand = Build.BRAND;
            if (brand == null) {
                brand = "UNKNOWN";
            }
            String model = Build.MODEL;
            if (model == null) {
                model = "UNKNOWN";
            }
            // Any nonzero debug value marks the request as a test, and the is_test key is added
            // only in that case.
            boolean isTest = com.common.common.ErrorReporter.getAppDebugStatic() != 0;
            boolean clientCallback = true;

            if (PrivacyHelper.isDeviceIdAllowed()) {
                uuid = UserAppHelper.getUniqueId(false);
            }
            // The field is assigned before it is filled. If a later step throws, the partly filled
            // map is still cached and returned by later calls. An exception before this point
            // leaves the field null, returns null, and lets the next call try again.
            params = new HashMap<String, Object>();
            params.put("_pkg", pkg);
            params.put("_manufacturer", manufacturer);
            params.put("_brand", brand);
            params.put("zone", zone);
            params.put("", adzConfigAppId);
            params.put("_dev_model", model);
            params.put("_inst_time", installDate);
            params.put("", installVersion);
            params.put("", sessionId);
            params.put("_os_version", sdkInt);
            params.put("", installChnl);
            params.put("", chnlId);
            params.put("_chnl_country", localSavedString);
            params.put("", chnlIdText);
            params.put("", chnlIdValue);
            params.put("", guestOpenId);
            params.put("_dev_id", uuid);
            params.put("", networkType);
            params.put("lang", sysLanguage);
            params.put("_app_version", appVersion);
            params.put("is_new", isNewUser());
            params.put("_region", region);
            params.put("client_callback", clientCallback);
            if (cacheCode != null) {
                params.put("cache_code", cacheCode);
            }
            if (isTest) {
                params.put("is_test", isTest);
            }
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                params.put("proxy", "1");
            }
            String companyName = AppIdentityUtil.getCompanyName();
            // The company name key is left out entirely when the name is null or empty.
            if (!TextUtils.isEmpty(companyName)) {
                params.put("_company_name", companyName);
            }
            params.put("", 1.2);

            Map<String, Object> userParams;
            // User properties are merged last, so a user key with the same name as a built-in key
            // overwrites it. A null result is only logged.
            userParams = UserPropertyProvider.getUserProperties();
            if (null == userParams) {
                ConfigStorage.logOnlineParams("注意，用户设置的用户属性获取不到");
            } else {
                ConfigStorage.logOnlineParams("用户设置的用户属性为 = " + userParams.toString());
                for (String k : userParams.keySet()) {
                    params.put(k, userParams.get(k));
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, and the caller gets whatever the field holds.
            e.printStackTrace();
        }
        return params;
    }
}
