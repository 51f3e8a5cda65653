/*
 * Reports the boolean constant useAppCommonInfoPage, defaulting to false.
 */
package app.util;

import app.core.ReflectConstants;

public class AppInfoPageSwitch {
    public static boolean isEnabled(){
       return ReflectConstants.getBoolean("useAppCommonInfoPage",false);
    }
}
