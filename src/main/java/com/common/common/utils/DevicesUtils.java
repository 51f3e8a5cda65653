/*
 * Collects device and environment facts for an Android app: build and hardware strings, memory and
 * CPU counts, locale and audio state, carrier name, identifiers, and emulator and root checks.
 * Most getters cache their first non-empty result in static fields, so later calls reuse it for
 * the life of the process. The persistent device id is looked up in memory, then in shared
 * preferences under a key decoded at class load, and only then derived from the Android ID, the
 * IMEI or a random UUID; the result is written back to both stores. The online country code
 * arrives through a callback, either at once from preferences or later from a geolocation request.
 */
package com.common.common.utils;

import app.core.UserAppHelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.util.AppInfoHelper;
import app.util.ChannelUtil;
import app.util.DevLog;

import com.common.common.Channel;
import com.common.common.ErrorReporter;

import app.crypto.StringDecoder;

import device.DeviceInfoSource;
import device.SerialSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 设备参数相关
 */
public class DevicesUtils {
    /**
     * Tag passed to the debug log calls in this class.
     */
    private static String TAG = "COM-DevicesUtils";

    /**
     * Carrier name cache; only set by getOperatorName when a lookup yields a value, so an empty
     * lookup is retried on the next call.
     */
    private static String operatorName;

    /**
     * IMEI cache filled lazily by getImei; it is queried again while it is still empty.
     */
    private static String imei;

    /**
     * IMSI cache filled lazily by getImsi, with the same retry-while-empty rule.
     */
    private static String imsi;

    /**
     * OAID cache filled lazily by getOaid, with the same retry-while-empty rule.
     */
    private static String oaid;

    /**
     * Null means the Android ID has not been looked up yet; after the first lookup the field is
     * non-null, possibly empty, and is not re-read.
     */
    private static String androidId;

    /**
     * Zero means not computed yet; getTotalMemory stores the total in bytes here.
     */
    private static long totalMemory = 0;

    /**
     * Zero means not computed yet; getCpuCount stores a value of at least 1 here.
     */
    private static int cpuCount = 0;

    /**
     * Opaque string kept for other code through setExtraInfo and getExtraInfo; nothing in this
     * class interprets it.
     */
    private static String extraInfo = "";

    /**
     * Serial cache filled lazily by getSerial and re-queried while empty.
     */
    private static String serial;

    /**
     * Null until getMacAddress first runs; from then on it is non-null, so the lookup runs only
     * once.
     */
    private static String macAddress;

    /**
     * Plain holders returned as stored; the last three are set together by setCachedIds, while
     * cachedSerial is only reset by clearCachedSerial.
     */
    private static String cachedSerial = "";
    private static String cachedDeviceId = "";
    private static String cachedSimSerial = "";
    private static String cachedMeta = "";

    /**
     * Shared-preferences key under which loadDeviceId persists the device id; it is decoded once
     * when the class loads.
     */
    private static final String defaultKey = StringDecoder.decode(new byte[]{
            26,
            28,
            10,
            1,
            26,
            27,
            8,
            23,
            29,
            27,
            23,
            26
    }, new byte[]{94});

    /**
     * Receives a lowercase country code, or an empty string when the lookup fails.
     */
    public interface OnlineCountryCallback {
        void onResult(String countryCode);
    }

    /**
     * A cached non-zero value is returned at once; otherwise the value comes from
     * ActivityManager's totalMem in bytes.
     */
    public static long getTotalMemory(Context context) {
        if (0 != totalMemory) {
            return totalMemory;
        }
        // Below JELLY_BEAN nothing is cached and 0 is returned, so callers see 0 as "unknown".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mi);
            totalMemory = mi.totalMem;
            return totalMemory;
        } else {
            DevLog.logDebug(TAG, "设备 total memory " + totalMemory);
            return 0;
        }
    }

    /**
     * Uses non-strict mode, so on a device without an Android ID it still gets a value.
     */
    public static String getDeviceId() {
        return loadDeviceId(false);
    }

    public static String getCachedSerial() {
        return cachedSerial;
    }

    /**
     * Joins manufacturer, product, brand and model with commas, in that order.
     */
    public static String getDeviceModelInfo() {
        return Build.MANUFACTURER + "," + Build.PRODUCT + "," + Build.BRAND +
                "," + Build.MODEL;
    }

    public static String getCachedDeviceId() {
        return cachedDeviceId;
    }

    public static void setExtraInfo(String extraInfo) {
        DevicesUtils.extraInfo = extraInfo;
    }

    /**
     * Returns the first non-empty id from three layers: the in-memory value, the stored
     * preference, and a freshly derived id. With isNeedException set, a missing id is reported
     * instead of replaced by a random one.
     */
    public static String loadDeviceId(boolean isNeedException) {
        String uuid = UserAppHelper.pageName;
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        final Context context = UserAppHelper.getApplicationContextValue();
        // A stored id is also copied back to memory, so later calls stop at the first check.
        uuid = SharedPreferencesUtil.getInstance().getString(context, defaultKey, "");
        if (!TextUtils.isEmpty(uuid)) {
            UserAppHelper.pageName = uuid;
            return uuid;
        }
        String androidId = DevicesUtils.getAndroidId();
        try {
            // The exception is caught by the catch below, so its effect is to leave uuid empty for
            // the empty-id handling that follows.
            if (TextUtils.isEmpty(androidId) && isNeedException) {
                throw new AppRuntimeException("错误：不支持的设备");
            }
            // A usable Android ID yields a name-based (MD5) UUID of its UTF-8 bytes, so the same
            // Android ID always gives the same id; the one hard-coded value is treated like a
            // missing Android ID.
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager
                    .PERMISSION_GRANTED) {
                uuid = UUID.randomUUID().toString();
            } else {
                String imei = getImei();
                if (!TextUtils.isEmpty(imei)) {
                    // An IMEI of "0" or one starting with "000" is hashed into a UUID; any other
                    // non-empty IMEI is used as the id unchanged.
                    if ("0".equals(imei) || imei.startsWith("000")) {
                        uuid = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                    } else {
                        uuid = imei;
                    }
                } else {
                    uuid = UUID.randomUUID().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In strict mode an error message is saved through saveConfig and the empty id is still
        // stored below; otherwise a random UUID fills the gap.
        if (TextUtils.isEmpty(uuid)) {
            if (isNeedException) {
                UserAppHelper.saveConfig(UserAppHelper.getApplicationContextValue(), "错误：不支持的设备");
            } else {
                uuid = UUID.randomUUID().toString();
            }
        }

        // Writing to both layers lets the next call return early; an empty id does not, because
        // both checks skip empty strings.
        UserAppHelper.pageName = uuid;
        SharedPreferencesUtil.getInstance().setString(context, defaultKey, uuid);

        return uuid;
    }

    /**
     * Returns a new random UUID on every call; nothing is cached.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Before Lollipop this joins CPU_ABI and CPU_ABI2; afterwards it lists the 64-bit ABIs, and
     * the 32-bit list when there are none.
     */
    public static String getCpuAbi() {
        String abi = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (TextUtils.isEmpty(Build.CPU_ABI2)) {
                    abi = Build.CPU_ABI;
                } else {
                    abi = Build.CPU_ABI + "," + Build.CPU_ABI2;
                }
            } else {
                // For example, a 64-bit list of ["arm64-v8a", "armeabi-v7a"] yields
                // "arm64-v8a,armeabi-v7a"; if both lists are missing or empty, the result stays
                // "".
                if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; i++) {
                        if (i == 0) {
                            abi = Build.SUPPORTED_64_BIT_ABIS[i];
                        } else {
                            abi += ("," + Build.SUPPORTED_64_BIT_ABIS[i]);
                        }
                    }
                } else if (Build.SUPPORTED_32_BIT_ABIS != null) {
                    for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; i++) {
                        if (i == 0) {
                            abi = Build.SUPPORTED_32_BIT_ABIS[i];
                        } else {
                            abi += ("," + Build.SUPPORTED_32_BIT_ABIS[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return abi;
    }

    /**
     * Re-queries DeviceInfoSource on each call while the cached IMSI is null or empty.
     */
    public static String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceInfoSource.getImsi();
        }
        return imsi;
    }

    public static String getSerial() {
        if (TextUtils.isEmpty(serial)) {
            serial = SerialSource.getSerial();
        }

        return serial;
    }

    public static String getOsVersion() {
        return Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
    }

    /**
     * Any exception from the source is swallowed, and a null result is stored as "", so this
     * method never returns null.
     */
    public static String getAndroidId() {
        if (androidId == null) {
            String aid = "";
            try {
                aid = DeviceInfoSource.getAndroidId();
            } catch (Exception e) {
            }

            androidId = aid != null ? aid : "";
        }
        return androidId;
    }

    /**
     * 获取locale 参数
     *
     * @param context 上下文
     */
    public static String getLocaleTag(Context context) {
        // Maps region code 2 to "zh_TW" and region code 1 to "zh_CN"; any other region gives an
        // empty string.
        final int regionCode = LocaleUtils.getInstance().getRegionCode(context);
        if (regionCode == 2) {
            return "zh_TW";
        } else if (regionCode == 1) {
            return "zh_CN";
        }
        return "";
    }

    /**
     * @return 当前响铃模式 0 静音模式; 1 震动模式; 2 普通模式; -1 获取失败
     */
    public static int getRingerMode() {
        try {
            final Context context = UserAppHelper.getApplicationContextValue();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager) {
                // Returns the AudioManager ringer mode as is; -1 comes back when the service is
                // missing or the call throws.
                return audioManager.getRingerMode();
            }
        } catch (Exception e) {
            DevLog.logDev("getRingerMode exception:" + e.getMessage());
        }

        return -1;
    }

    public static void fetchOnlineCountryCode(final OnlineCountryCallback callback) {
        DevLog.logDebug(TAG, "getOnlineOsCountryCode");
        // The top activity is used as the context for the preference read, and an empty stored
        // value triggers the network path.
        String countryCode = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getTopActivity(),
                "online_iso_country_code", "");

        if (countryCode.equals("")) {
            // In this branch the callback runs later from the geolocation response; in the other
            // branch it runs synchronously on the caller's thread.
            requestOnlineCountryCode(callback);
        } else {
            callback.onResult(countryCode);
        }
    }

    /**
     * Asks GeoLocationUtils for location data and reports the code to the callback in every
     * outcome: empty on failure or a parse error.
     */
    private static void requestOnlineCountryCode(final OnlineCountryCallback callback) {
        DevLog.logDebug(TAG, "getOnlineOsCountryCodeResponse");
        GeoLocationUtils.requestLocation(new GeoLocationUtils.RequestCallback() {
            @Override
            public void onFail(String error) {
                DevLog.logDebug(TAG, "下载报错了,报错信息：" + error);
                callback.onResult("");
            }

            @Override
            public void onSuccess(String response) {
                DevLog.logDebug(TAG, "获取位置信息成功：" + response);
                String countryCode;
                try {
                    countryCode = new JSONObject(response).getString("isoCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    countryCode = "";
                }
                // Only a non-empty code is lowercased and stored, for example "US" becomes "us",
                // so failures are retried on the next fetch.
                if (!TextUtils.isEmpty(countryCode)) {
                    countryCode = countryCode.toLowerCase();
                    SharedPreferencesUtil.getInstance().setString(UserAppHelper.getTopActivity(),
                            "online_iso_country_code", countryCode);
                }
                callback.onResult(countryCode);
            }
        });
    }

    /**
     * Runs the checks in order and stops at the first hit, reporting its numbered reason: 1 is an
     * empty Android ID, 2 is emulator build properties, 3 is a debugger attached outside debug
     * mode, and 5 is an OS name of "Android". Any exception makes the result true.
     */
    public static boolean isEmulator(Context context) {
        boolean isEmulator = false;
        try {
            String aid = "";
            try {
                aid = DeviceInfoSource.getAndroidId();
            } catch (Exception e) {
            }
            // The OS name is read before the first check even though only the last check uses it;
            // if this call throws, the outer catch returns true.
            String os = DeviceInfoSource.getOsName();
            isEmulator = TextUtils.isEmpty(aid);
            if (isEmulator) {
                ErrorReporter.reportError(context, "测试到模拟器了,原因:1");
                return isEmulator;
            }
            String product = android.os.Build.PRODUCT;

            // Checks the product, board, hardware, codename and model against well-known emulator
            // build values; MODEL is compared with equals on the string itself.
            isEmulator = ("google_sdk".equals(product) ||
                    "sdk".equals(product) ||
                    "generic".equals(android.os.Build.BOARD) ||
                    ("goldfish".equals(Build.HARDWARE)) ||
                    ("generic".equals(Build.VERSION.CODENAME)) ||
                    (android.os.Build.MODEL.equals("sdk")) ||
                    (android.os.Build.MODEL.contains("Android SDK built for x86")));
            if (isEmulator) {
                String msg = String.format(Locale.ENGLISH,
                        "测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s", product,
                        Build.BOARD, Build.BRAND, Build.DEVICE, Build.MODEL, Build.HARDWARE,
                        Build.VERSION.CODENAME);
                ErrorReporter.reportError(context, msg);
                return isEmulator;
            }
            // A connected debugger counts as a hit only when the app is not in its own debug mode.
            isEmulator = Debug.isDebuggerConnected() && !UserAppHelper
                    .isDebugMode();
            if (isEmulator) {
                ErrorReporter.reportError(context, "测试到模拟器了,原因:3");
                return isEmulator;
            }

            //已为 Android 系统时，判定为模拟器
            isEmulator = "Android".equalsIgnoreCase(os);
            if (isEmulator) {
                ErrorReporter.reportError(context, "测试到模拟器了,原因:5");
            }
        } catch (Exception e) {
            isEmulator = true;
            e.printStackTrace();
        }
        return isEmulator;
    }

    /**
     * 获取当前 media 的音量百分比
     *
     * @return 0~100 内获取到的音量大小, -1 获取失败
     */
    public static int getMediaVolumePercent() {
        try {
            final Context context = UserAppHelper.getApplicationContextValue();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The float division keeps the fraction before truncation; for example, 7 of 15
                // gives 700/15 = 46.67, which becomes 46.
                return (int) ((currentVolume * 100f) / maxVolume);
            }
        } catch (Exception e) {
            DevLog.logDev("getMediaVolume exception:" + e.getMessage());
        }
        return -1;
    }

    /**
     * Counts entries directly under path whose names are "cpu" plus exactly one digit, so only
     * cpu0 to cpu9 match; a missing or unreadable directory gives 0.
     */
    private static int countCpuFiles(String path) {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Pattern.matches must match the whole name, so entries such as "cpufreq" or
                // "cpuidle" are excluded.
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        }
        File dir = new File(path);
        File[] files = dir.listFiles(new CpuFilter());
        return files == null ? 0 : files.length;
    }

    /**
     * Reads the first line of a kernel CPU range file and returns the core count; 0 means the line
     * was absent, unreadable or not in the single "0-N" form.
     */
    private static int readCpuIndex(String path) {
        InputStream fis = null;
        try {
            fis = new FileInputStream(path);
            BufferedReader bw = new BufferedReader(new InputStreamReader(
                    fis, "UTF-8"));

            String ret = bw.readLine();
            bw.close();

            // 其格式通常为 0-3 表示 4 核设备，所以统计核数时将其 +1 即可
            if (ret != null && ret.matches("0-[\\d]+$")) {
                return Integer.parseInt(ret.substring(2)) + 1;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Returns DeviceInfoSource's network operator value; the context argument is unused.
     */
    public static String getAbiList(Context cx) {
        return DeviceInfoSource.getNetworkOperator();
    }

    @Deprecated
    public static Locale getLocale(Context context) {
        // On N and later this is the first entry of the default LocaleList; earlier versions use
        // Locale.getDefault. The context argument is unused.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build
                .VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    public static boolean isRooted() { // 判断手机是否存在 su 文件
        // Returns false outright when the local channel equals the one Channel constant checked
        // here, without checking any paths.
        String channel = ChannelUtil.getInstance().getChannelWithLocal();
        if (Channel.OPPO.equals(channel)) {
            return false;
        }
        // Looks for an "su" file in each of these five directories; the first one found returns
        // true, and an exception during the checks counts as not rooted.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i] + "su");
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Deprecated
    public static String getPlaceholder() {
        return "";
    }

    /**
     * Re-queries DeviceInfoSource while the cached OAID is null or empty.
     */
    public static String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = DeviceInfoSource.getOaid();
        }
        return oaid;
    }

    /**
     * Resets only cachedSerial; the context argument is unused.
     */
    public static void clearCachedSerial(Context context) {
        cachedSerial = "";
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static String getBootId() {
        // Asks the source on every call; the boot id is not cached.
        return DeviceInfoSource.getBootId();
    }

    public static String getTimeZoneName(Context context) {
        String timeZone = "";
        try {
            TimeZone tz = TimeZone.getDefault();
            // Uses the short standard-time name, ignoring daylight saving; an AssertionError from
            // the lookup falls back to the fixed GMT+08:00 string.
            timeZone = tz.getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError error) {
            error.printStackTrace();
            // 获取失败时使用默认时区
            timeZone = "GMT+08:00";
        }

        return timeZone;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceInfoLite() {
        String cpuInfo = getCpuAbi();

        String imsi = getImsi();
        String sp = "";
        if (!TextUtils.isEmpty(imsi)) {
            // Matches the first five IMSI digits, the country and network codes: four prefixes map
            // to three English carrier labels, and any other or empty IMSI leaves the label empty.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                sp = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                sp = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                sp = "China Telecom";
            }
        }
        String lang = LocaleUtils.getInstance().getLanguageTag(UserAppHelper.getApplicationContextValue());
        // Locale.ENGLISH keeps number and boolean formatting the same whatever the device locale
        // is.
        return String.format(Locale.ENGLISH, "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s," +
                        "FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s,INCREMENTAL:%s," +
                        "SP:%s,LANG:%s,TABLET:%b",
                Build.MANUFACTURER,
                Build.BRAND,
                Build.BOARD, Build.MODEL,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.HARDWARE,
                cpuInfo,
                Build.DEVICE,
                Build.FINGERPRINT, Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,
                Build.USER,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                sp,
                lang,
                isTablet(UserAppHelper.getApplicationContextValue()));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceInfo() {
        String cpuInfo = getCpuAbi();

        String imsi = getImsi();
        String sp = "";
        if (!TextUtils.isEmpty(imsi)) {
            // Uses the same IMSI-prefix-to-label mapping as getDeviceInfoLite.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                sp = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                sp = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                sp = "China Telecom";
            }
        }
        String phoneNo = "";
        String anroid_id = getAndroidId();
        return String.format(Locale.ENGLISH,
                "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s," +
                        "DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s," +
                        "INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b",
                anroid_id,
                Build.MANUFACTURER,
                Build.BRAND,
                Build.BOARD, Build.MODEL,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.HARDWARE,
                cpuInfo,
                Build.DEVICE,
                Build.FINGERPRINT, Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,
                Build.USER,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                phoneNo,
                imsi,
                sp,
                isTablet(UserAppHelper.getApplicationContextValue())
        );
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout and compares them with LARGE, so both large and
        // xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLowMemory(Context context) {
        long mem = DevicesUtils.getTotalMemory(context);
        // The threshold is 3 GiB as a long; because getTotalMemory returns 0 below JELLY_BEAN,
        // such devices also count as low-memory here.
        return mem <= 3L * 1024L * 1024L * 1024L;
    }

    // 获取当前应用的签名字节
    public static byte[] getSignatureBytes(Context context) {
        // Returns the first signing certificate's bytes; any failure, including an empty
        // signatures array, returns null.
        try {
            String currentPackageName = context.getPackageName();
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(currentPackageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signs = pkgInfo.signatures;
            Signature sign = signs[0];
            byte signBytes[] = sign.toByteArray();
            return signBytes;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取操作运营商
     *
     * @return 操作运营商 | 空字符串
     */
    public static String getOperatorName() {
        // A cached name is returned first; otherwise the SIM operator code is looked up in the
        // table below.
        if (!TextUtils.isEmpty(operatorName)) {
            return operatorName;
        } else {
            // The lookup table of SIM operator codes to Chinese carrier names is rebuilt on every
            // uncached call.
            Map<String, String> map = new HashMap<String, String>() {
                {
                    put("46000", "中国移动");
                    put("46002", "中国移动");
                    put("46007", "中国移动");
                    put("46008", "中国移动");
                    put("46001", "中国联通");
                    put("46006", "中国联通");
                    put("46009", "中国联通");
                    put("46003", "中国电信");
                    put("46005", "中国电信");
                    put("46011", "中国电信");
                    put("46004", "中国卫通");
                    put("46020", "中国铁通");
                }
            };
            try {
                String iso;
                iso = DeviceInfoSource.getSimOperator();
                if (!TextUtils.isEmpty(iso)) {
                    if (map.containsKey(iso)) {
                        operatorName = map.get(iso);
                        return operatorName;
                    }
                }
                // An operator code not in the table falls through to this fallback, whose raw
                // value is cached as the name.
                iso = DeviceInfoSource.getOperatorFallback();
                if (!TextUtils.isEmpty(iso)) {
                    operatorName = iso;
                    return operatorName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached when both sources are empty or throw; the field is then returned as it
            // stands, which is null if no lookup has succeeded yet.
            return operatorName;
        }
    }

    public static int getCpuCount() {
        int result;
        // A cached non-zero value is returned at once.
        if (0 != cpuCount) {
            return cpuCount;
        }

        // On GINGERBREAD_MR1 and earlier the method returns 1 without caching it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        try {
            // Tries the "possible" range, then the "present" range, then counts the cpuN
            // directories, moving on while the result is 0.
            result = readCpuIndex("/sys/devices/system/cpu/possible");
            if (0 == result) {
                result = readCpuIndex("/sys/devices/system/cpu/present");
            }
            if (0 == result) {
                result = countCpuFiles("/sys/devices/system/cpu/");
            }
        } catch (Exception e) {
            result = 0;
        }
        // A failed detection is floored to one core, so the cached value is never 0.
        if (0 == result) {
            result = 1;
        }

        cpuCount = result;

        DevLog.logDebug(TAG, "设备 cpu num " + cpuCount);

        return result;
    }

    /**
     * 获取 android 自动的语言参数
     */
    @Deprecated
    public static String getLanguageCode(Context context) {
        // Starts from Locale.toString, which begins with the language code, and rewrites only that
        // leading code.
        String language;

        Locale locale = getLocale(context);
        language = locale.toString();
        String languageCode = locale.getLanguage();
        if (!TextUtils.isEmpty(languageCode)) {
            switch (languageCode) {
                // For example, "id_ID" becomes "in_ID", "he_IL" becomes "iw_IL" and "yi" becomes
                // "ji"; other languages pass through unchanged.
                case "id":
                    language = language.replaceFirst("id", "in");
                    break;

                case "he":
                    language = language.replaceFirst("he", "iw");
                    break;

                case "yi":
                    language = language.replaceFirst("yi", "ji");
                    break;
            }
        }

        return language;
    }

    /**
     * Re-queries DeviceInfoSource while the cached IMEI is null or empty.
     */
    public static String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceInfoSource.getImei();
        }
        return imei;
    }

    public static String getCachedSimSerial() {
        return cachedSimSerial;
    }

    public static String getCachedMeta() {
        return cachedMeta;
    }

    /**
     * Overwrites all three holders at once; a null argument is stored as is.
     */
    public static void setCachedIds(String deviceId, String simSerial, String meta) {
        cachedDeviceId = deviceId;
        cachedSimSerial = simSerial;
        cachedMeta = meta;
    }

    @Deprecated
    public static String getCountryCode(Context context) {
        // Starts from the language code; for example, "fr" is returned as "fr".
        final String language = LocaleUtils.getInstance().getLanguage(context);
        final int regionCode = LocaleUtils.getInstance().getRegionCode(context);

        String countryCode = language;
        // Chinese becomes "tw" for region code 2 and "cn" for any other region.
        if (language.equals(Locale.CHINESE.getLanguage())) {
            if (regionCode == 2) {
                countryCode = "tw";
            } else {
                countryCode = "cn";
            }
        } else if (language.equals("es")) {
            // Spanish becomes "mx" only for region code 7; any other Spanish region stays "es".
            if (regionCode == 7) {
                countryCode = "mx";
            }
        }
        return countryCode;
    }

    /**
     * Returns the MD5 digest of data as 32 lowercase hex characters, or "" if hashing throws.
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            StringBuilder sb = new StringBuilder();
            byte[] digest = md5.digest();
            for (byte b : digest) {
                // Masking with 0xFF turns the signed byte into 0..255, and values below 0x10 get a
                // leading zero; for example, 0x0a becomes "0a", not "a".
                int i = b & 0xFF;
                if (i < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return "";
        }
    }

    public static boolean isMemoryBelow(Context context, int memoryGapGb) {
        // Multiplies in long arithmetic so that large values do not overflow; for example, 4 gives
        // 4294967296 bytes.
        return getTotalMemory(context) <= memoryGapGb * 1024L * 1024L * 1024L;
    }

    public static boolean isMemoryTier(Context context) {
        long totalMemory = getTotalMemory(context);
        // True only for a known total of at most 1 GiB (1073741824 bytes, which fits in an int);
        // an unknown total of 0 is excluded, unlike in isLowMemory.
        return totalMemory > 0 && totalMemory <= (1024 * 1024 * 1024);
    }

    /**
     * Reads the available memory in bytes fresh on each call; nothing is cached.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);

        return mi.availMem;
    }

    public static String getMacAddress(Context context) {
        // The first call fills the cache and later calls return it, even when it is empty.
        if (null == macAddress) {
            macAddress = "";
            if (context == null) {
                // A null context argument falls back to the application context.
                context = UserAppHelper.getApplicationContextValue();
            }
            if (null != context) {
                DevLog.logDev("test, doInitAppInMainProcess getLocalMacAddress end");
                // The value stored here is whatever AppInfoHelper.getAppInfo returns for the
                // context.
                macAddress = AppInfoHelper.getAppInfo(context);
            }

            if (null == macAddress) {
                macAddress = "";
            }
        }

        return macAddress;
    }

    /**
     * Runs getprop for the kernel qemu property and returns true only when its first output line
     * parses to 1.
     */
    public static boolean isQemu() {
        boolean result = false;
        java.io.DataOutputStream dos = null;
        java.io.BufferedReader dis = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
            dos = new java.io.DataOutputStream(p.getOutputStream());
            dis = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream(), "GBK"));
            // Sends an exit line to the process's stdin and waits for it to finish before its
            // output is read.
            dos.writeBytes("exit\n");
            dos.flush();
            p.waitFor();
            String line = dis.readLine();
            // A missing line gives Integer.valueOf(null), which throws NumberFormatException and
            // leaves the result false.
            if (1 == Integer.valueOf(line)) {
                result = true;
            }
        } catch (java.io.IOException e) {
        } catch (NumberFormatException e) {
            // 属性不存在或不是数字时视为非模拟器
        } catch (InterruptedException e) {
            // On interruption the thread's interrupt flag is restored so that callers can still
            // see it.
            DevLog.errorTag(TAG, "Interrupted!" + e);
            Thread.currentThread().interrupt();
        } finally {
            // Closes the stdin stream and destroys the process whatever the outcome; errors during
            // cleanup are ignored.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (p != null) {
                    p.destroy();
                }
            } catch (Exception e) {

            }
            UserAppHelper.logInfo("com.droider.checkqemu", "run finally");
        }
        return result;
    }

    public static String getCpuAbiProp() {
        // "unKnow" remains only when exec or reading throws an IOException; if the process prints
        // nothing, readLine returns null and so does this method.
        String abi = "unKnow";
        try {
            java.lang.Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            InputStreamReader isr = new InputStreamReader(process.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            abi = reader.readLine();
            reader.close();
            process.destroy();
            DevLog.logDebug(TAG, "cpu abi 为 " + abi);
        } catch (IOException e) {
            DevLog.logDebug(TAG, "获取 cpu abi 失败，返回 unKnow");
        }
        return abi;
    }
}
