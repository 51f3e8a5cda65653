/*
 * Helpers built on the context's display metrics, a shared Random, SimpleDateFormat and the app's
 * identity helpers. Apart from the Random and the enabled flag, they keep no state.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;

import com.common.common.AppType;

import app.gamesdk.GameCallbackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/** Small helpers: screen sizes, random numbers, time text, app identity values. */
public class CommonUtil {
    private static final Random random = new Random();
    private static boolean enabled = true;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        // The bound max - min + 1 makes max reachable: randomInt(1, 6) draws 0..5 and adds 1. When
        // min is greater than max, the bound is not positive and nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    public static String formatTime(long timeMillis, String pattern, TimeZone timeZone) {
        // A new formatter is made for each call with a fixed English locale, so month and day
        // names do not follow the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        return format.format(new Date(timeMillis));
    }

    public static int daysBetween(long fromMillis, long toMillis) {
        // Integer division truncates toward zero: 36 hours gives 1, and a to before from gives a
        // negative count.
        return (int) ((toMillis - fromMillis) / (24L * 60 * 60 * 1000));
    }

    public static String reverseString(String text) {
        return text == null ? null : new StringBuilder(text).reverse().toString();
    }

    public static void setEnabled(boolean pushEnabled) {
        enabled = pushEnabled;
    }

    public static String getVersionType(Context context) {
        // Decided by the debuggable flag of the installed app.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
    }

    public static String getPackageName2(Context context) {
        return context.getPackageName();
    }

    public static String getAppChannel() {
        return ChannelUtil.getInstance().getAppChannel();
    }

    /** The game's id, as the game answers it; "" when it gives none. */
    public static String getGameId(Context context) {
        int id = GameCallbackHelper.getInstance().getVersionCode();
        // A version code of zero or below counts as none.
        return id > 0 ? String.valueOf(id) : "";
    }

    /** The app's key: the union id in the SDK app type, else the Umeng app key. */
    public static String getAppKey(String appTypeName, Context context) {
        return AppType.SDK.equals(appTypeName) ? AppIdentityUtil.getUnionId(context)
                : AppIdentityUtil.getInstance().getUmengAppKey();
    }
}
