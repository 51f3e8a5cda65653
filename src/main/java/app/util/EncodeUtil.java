/*
 * Converts untyped values by way of their string form. Each parser trims the text, and any value
 * that does not parse yields the caller's default instead of an exception.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Conversions of loosely typed values (online params, event properties) with defaults. */
public class EncodeUtil {
    public static class DateUtil {
        public static String formatDate(Date date) {
            // Uses a 24-hour clock with an English locale, and makes a new formatter for each
            // call.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
        }
    }

    public static String toStr(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String getOrDefault(Object value, String def) {
        String text = toStr(value);
        // An empty string counts as missing, so toStr(null) and "" both give def.
        return text.isEmpty() ? def : text;
    }

    public static int parseInt(Object value, int def) {
        try {
            // Accepts whole numbers only: " 12 " gives 12, while "1.5" or null gives def.
            return Integer.parseInt(toStr(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A price in micros as a whole number, "4000" for 4000.0. */
    public static String formatMicros(double micros) {
        // Math.round rounds half up, so 4000.5 gives "4001".
        return String.valueOf(Math.round(micros));
    }

    public static int toInt(double value) {
        // The cast truncates toward zero: -2.7 gives -2, and NaN gives 0.
        return (int) value;
    }

    public static long parseLong(Object value, long def) {
        try {
            return Long.parseLong(toStr(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloat(Object value, float def) {
        try {
            return Float.parseFloat(toStr(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean toBoolean(Object value, boolean def) {
        String text = toStr(value).trim();
        // Only true or false in any case, and 1 or 0, are recognised; "yes" or "" return def.
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return def;
    }

    /** The value kept once the user has been to the store's comment page. */
    public static String defaultComment() {
        return "1";
    }
}
