/*
 * Static entry points that forward each call to the UattConfigManager singleton, so callers never
 * hold the manager themselves. setSupportUatt should be called before init's delayed polling
 * starts, because that start checks the flag.
 */
package uatt;

public class UattConfigFacade {


    public static String getUattConfig() {
       return  UattConfigManager.getInstance().getUattConfig();
    }

    public static void registerCallback(StringCallback callback) {
        UattConfigManager.getInstance().registerCallback(callback);
    }

    public static void init() {
        UattConfigManager.getInstance().init();
    }

    public static void setSupportUatt(boolean supportUatt) {//设置是否支持uatt
        UattConfigManager.getInstance().setSupportUatt(supportUatt);
    }

}
