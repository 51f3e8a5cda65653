/*
 * Answers questions about this app's install and launch history and about other installed
 * packages, using PackageManager and shared preferences. checkFirstLaunch reads a stored flag once
 * per process, then flips it to false, records a timestamp and caches the answer in a static
 * field, so later calls agree even after the flag is written. getFirstLaunchTime relies on that
 * order: it calls checkFirstLaunch before reading the timestamp and falls back to the package's
 * first install time. getInstallVersion and isVersionUnchanged record the first value seen and
 * compare it with the current one.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.core.UserAppHelper;

import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.List;

public class AppInstallInfo {
    private static AppInstallInfo instance;
    /**
     * Process-wide caches; null means not yet read in this process.
     */
    private static Boolean firstLaunchFlag;
    private static Long firstLaunchTime;
    private static final String[] weiboPackages = new String[]{"com.sina.weibo","com.sina.weibog3"};

    private AppInstallInfo() {
    }

    public static AppInstallInfo getInstance() {
        if (instance == null) {
            instance = new AppInstallInfo();
        }
        return instance;
    }

    public boolean checkFirstLaunch(Context context) {
        if (firstLaunchFlag == null) {
            // Defaults to true when nothing is stored, so a fresh install reports a first launch.
            firstLaunchFlag = SharedPreferencesUtil.getInstance().getBooleanWithTag("AppLaunchPref", "FirstLaunch", true);
            if (firstLaunchFlag) {
                // The flag is cleared and the time saved only on a first launch, so the stored
                // time stays the first-launch time, while the cached true keeps this process
                // answering true.
                SharedPreferencesUtil.getInstance().setBooleanWithTag("AppLaunchPref", "FirstLaunch", false);
                SharedPreferencesUtil.getInstance().setLongWithTag("AppLaunchPref", "FirstLaunchTime", System.currentTimeMillis());
            }
        }
        return firstLaunchFlag;
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Flags 0 is enough, since only whether the lookup throws matters.
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
            e.printStackTrace();
        }
        return installed;
    }

    public long getLastUpdateTime(Context context) {
        // Stays 0 if the package lookup fails.
        long result = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pinfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isWeiboSdkInstalled(Context context) {
        if (context == null) {
            return false;
        }
        List<ResolveInfo> list;
        // Looks for a service handling the SDK identity action in each listed package; the first
        // match returns true, and false comes only after both show none.
        for (String packageName:weiboPackages) {
            Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
            intent.setPackage(packageName);
            intent.addCategory("android.intent.category.DEFAULT");
            list = context.getPackageManager().queryIntentServices(intent, 0);
            if (list != null && !list.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    public long getFirstInstallTime(Context context) {
        long result = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pinfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getInstallVersion(Context context) {
        if (context != null) {
            String result;
            if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
                // For the game app type, a zero first-play time in UserPrefs means the current
                // value is returned; otherwise the stored install version is returned, and neither
                // branch writes anything.
                if (UserPrefs.getInstance(context).getInt("user_firstPlayTime", 0) == 0) {
                    result = UserAppHelper.getNetworkType(context);
                } else {
                    result = UserPrefs.getInstance(context).getString("user_installVersion", "");
                }
            } else {
                result = UserAppHelper.getNetworkType(context);
                String installVersion = UserAppHelper.getStringPref("user_installVersion", "");
                // Other app types store the current value the first time none is stored and then
                // keep returning it; e.g. if the first call stores "X" and the value later becomes
                // "Y", calls still return "X".
                if (TextUtils.isEmpty(installVersion)) {
                    UserAppHelper.setStringPref("user_installVersion", result);
                } else {
                    result = installVersion;
                }
            }
            return result;
        }

        return "";
    }

    public long getFirstLaunchTime(Context context) {
        if (firstLaunchTime == null) {
            // Runs first so that on a first launch in this process FirstLaunchTime is written
            // before it is read.
            checkFirstLaunch(context);
            firstLaunchTime = SharedPreferencesUtil.getInstance().getLongWithTag("AppLaunchPref", "FirstLaunchTime", 0);
            // 0 means no stored time, so the install time is used; a failed lookup there yields 0
            // as well.
            if (firstLaunchTime == 0) {
                firstLaunchTime = getFirstInstallTime(context);
            }
        }
        return firstLaunchTime;
    }

    public boolean isVersionUnchanged(Context context) {
        String installVersion = null;
        String nowVersion = null;
        if (context != null) {
            installVersion = getInstallVersion(context);
            nowVersion = UserAppHelper.getNetworkType(context);
        }
        // True only for a non-empty recorded value equal to the current one; a null context gives
        // false, and for a non-game app the very first call stores the current value and so
        // returns true.
        return installVersion != null && installVersion.length() > 0 && installVersion.equals(nowVersion);
    }

    public int getFileStatus(Context context, File file) {
       return 0;
    }
}
