/*
 * Reads integer Android system properties through reflection on android.os.SystemProperties,
 * falling back to the caller's default whenever the lookup or the call fails.
 */
package app.util;

import java.lang.reflect.Method;

public class SystemProps {
    private static Method getIntMethod;
    private static Class<?> systemPropertiesClass;
    private static Method getMethod;

    public static int getInt(String key, int defaultValue) {
        ensureReflection();
        try {
            // getInt is static, so the receiver passed is ignored; if reflection failed, the null
            // method throws here and the catch returns defaultValue.
            return (Integer) getIntMethod.invoke(systemPropertiesClass, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    private static void ensureReflection() {
        try {
            // The lookup runs only while the class is unresolved, so a missing class is retried on
            // each call.
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class});
                getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", new Class[]{String.class, Integer.TYPE});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
