/*
 * Reads the app's own package info from the package manager for its version name and code, and
 * answers "" when the lookup fails.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The app's version, from the package manager. */
public class AppVersion {
    private static final AppVersion instance = new AppVersion();

    public static AppVersion getInstance() {
        return instance;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure becomes null, which both getters turn into "".
            return null;
        }
    }

    public String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getVersionNo(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives the long version code as decimal text.
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }
}
