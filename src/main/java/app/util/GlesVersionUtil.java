/*
 * Reads the device's OpenGL ES version from ActivityManager's configuration info and caches it in
 * a static field.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class GlesVersionUtil {
    /**
     * Once set, it is never refreshed. A failure stores the string "null", so a failing lookup is
     * not retried either.
     */
    private static String glVersion;
    public static String getGlesVersion(Activity act) {

        if(glVersion == null){
            try{
                DevLog.logDebug("COM-GraphicUtil","act  = "+act.toString());
                ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo info = am.getDeviceConfigurationInfo();
                glVersion = info.getGlEsVersion();
                DevLog.logDebug("COM-GraphicUtil","当前获取到的 opengles 版本为 = "+glVersion);
            }catch (Exception e){
                e.printStackTrace();
                glVersion = "null";
            }
        }

        return glVersion;
    }

}
