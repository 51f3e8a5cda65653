/*
 * Reads public static fields by reflection as constants with fallbacks: getBoolean, getInt and
 * getString look fields up on the class named by className, while getPayString uses
 * defaultClassName. Each loads its class with Class.forName on first use and keeps it in
 * cachedClass or cachedPayClass, so later reads skip the lookup. Any failure (class or field
 * missing, value of another type) is caught, and the supplied default is returned after a debug
 * log.
 */
package app.core;

import java.lang.reflect.Field;
import java.util.Locale;

import app.util.ToastHelper;

public  class ReflectConstants {

    /**
     * Read only while cachedClass is null; once a class has loaded, changing this name has no
     * effect on later reads.
     */
    public static String className = "";
    /**
     * The class getPayString reads from; like className, it is only consulted until cachedPayClass
     * is set.
     */
    public static String defaultClassName = "com.pay.PayConstant";
    /**
     * Filled on the first successful Class.forName in the three generic getters and shared by them
     * afterwards; if loading fails it stays null, and the next call tries again.
     */
    public static Class<?> cachedClass = null;
    public static Class<?> cachedPayClass = null;

    public static boolean getBoolean(String field, boolean defaultValue) {
        try {
            if (cachedClass == null) {
                cachedClass = Class.forName(className);
            }
            Field f = cachedClass.getField(field);
            // f.get ignores its argument for a static field. The cast unboxes a Boolean, so a
            // field of any other type throws ClassCastException and a null value throws
            // NullPointerException; the catch turns both into defaultValue.
            return (boolean) f.get(cachedClass);
        } catch (Exception e) {
            UserAppHelper.logInfo(
                    ReflectConstants.class.getName(),
                    String.format(Locale.ENGLISH, "", field));
        }
        return defaultValue;
    }

    public static int getInt(String field, int defaultValue) {
        try {
            if (cachedClass == null) {
                cachedClass = Class.forName(className);
            }
            Field f = cachedClass.getField(field);
            // Casting to int unboxes only an Integer: a long or short field throws
            // ClassCastException, and the caller gets defaultValue.
            return (int) f.get(cachedClass);
        } catch (Exception e) {
            UserAppHelper.logInfo(
                    ReflectConstants.class.getName(),
                    String.format(Locale.ENGLISH, "", field));
        }
        return defaultValue;
    }

    public static String getString(String field, String defaultValue) {
        try {
            if (cachedClass == null) {
                cachedClass = Class.forName(className);
            }
            Field f = cachedClass.getField(field);
            // A field holding null is returned as null rather than replaced by defaultValue; only
            // exceptions lead to the default.
            return (String) f.get(cachedClass);
        } catch (Exception e) {
            UserAppHelper.logInfo(
                    ReflectConstants.class.getName(),
                    String.format(Locale.ENGLISH, "", field));
        }
        return defaultValue;
    }

    /**
     * 从支付SDK的PayConstant中读取字段，读取失败时提示并返回默认值
     */
    public static String getPayString(String field, String payClass, String defaultValue) {
        try {
            if (cachedPayClass == null) {
                cachedPayClass = Class.forName(defaultClassName);
            }
            Field f = cachedPayClass.getField(field);
            // Uses its own cache, so a failure to load defaultClassName does not affect the
            // generic getters, and vice versa.
            return (String) f.get(cachedPayClass);
        } catch (Exception e) {
            // Besides logging, a failure here shows a short toast warning that the package must
            // not be released, so the problem is visible on screen.
            ToastHelper.getInstance().showShortToastDefault(String.format(Locale.ENGLISH, "警告，PayConstant不存在%s变量，此包不能发布！！！", defaultValue));
            UserAppHelper.logInfo(
                    ReflectConstants.class.getName(),
                    String.format(Locale.ENGLISH, "", defaultValue));
        }
        return defaultValue;
    }
}
