/*
 * Finds the height of the screen's display cutout, keeps it in a shared singleton and saves it
 * with its bounds to shared preferences. detectNotch returns a cached height above zero at once.
 * On API 28 and up it reads the first cutout rectangle from the window insets after the decor view
 * is ready; on API 26–27 it tries vendor checks in a fixed order; below that it reports the
 * current value. Each path ends by handing the height to the optional callback, and
 * loadNotchHeight and loadNotchInfo read back the saved values.
 */
package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import app.core.UserAppHelper;

import com.common.common.utils.SharedPreferencesUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class NotchDetector {

    /**
     * Pixel height found by the last detection. Zero means nothing was found yet, so detectNotch
     * repeats detection while it stays zero.
     */
    private int notchHeight = 0;
    /**
     * Set true only when a detection path finds a cutout, and never reset to false.
     */
    public boolean hasNotch = false;
    private static volatile NotchDetector instance;

    private NotchDetector(Context context) {

    }

    /**
     * Double-checked locking on the volatile field builds the instance once. The context passed on
     * later calls is not used, and the constructor does not use it either.
     */
    public static NotchDetector getInstance(Context context) {
        if (instance == null) {  // 第一次检查
            synchronized (NotchDetector.class) {
                if (instance == null) {  // 第二次检查
                    instance = new NotchDetector(context);
                }
            }
        }
        return instance;
    }

    private boolean hasNotchXiaomi(Context context) {
        DevLog.logDebug("COM-NotchInScreen", "hasNotchInScreenXiaomi");
        // Reads a system property as an int with default 0; only the value 1 counts as a notch.
        int result = SystemProps.getInt("", 0);
        return result == 1;
    }

    private void readXiaomiNotchSize(Context context) {
        DevLog.logDebug("COM-NotchInScreen", "getNotchSizeXiaomi");

        // Takes the framework status_bar_height dimension as the notch height. When the resource
        // is missing, the id is 0 and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        int[] result = new int[]{0, statusBarHeight, 0, 0};
        notchHeight = result[1];
    }

    private boolean hasNotchHuawei(Context context) {
        DevLog.logDebug("COM-NotchInScreen", "hasNotchInScreenHuawei");
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The vendor class is loaded by reflection so the code still runs on devices without
            // it. Any failure leaves the result false and is only logged.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = EncodeUtil.toBoolean(get.invoke(HwNotchSizeUtil), false);
        } catch (Exception e) {
            UserAppHelper.logInfo("COM-NotchInScreen", "huawei hasNotchInScreen Exception");
        } finally {
            UserAppHelper.logInfo("COM-NotchInScreen", "huawei hasNotchInScreen:" + ret);
        }
        return ret;
    }

    private void readHuaweiNotchSize(Context context) {
        DevLog.logDebug("COM-NotchInScreen", "getNotchSizeHuawei");
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // getNotchSize returns an int array whose second element is taken as the height. On
            // any exception, notchHeight keeps its earlier value.
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            notchHeight = ret[1];
        } catch (Exception e) {
            DevLog.logDebug("COM-NotchInScreen", "huawei getNotchSize Exception");
        }
    }

    @SuppressLint("NewApi")
    private  boolean hasNotchOppo(Context context) {
        DevLog.logDebug("COM-NotchInScreen", "hasNotchInScreenOppo");
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private  void readOppoNotchSize(Context context) {
        DevLog.logDebug("COM-NotchInScreen", "getNotchSizeOppo");
        // OPPO documents its notch as 324 x 80 px.
        int[] notchSize = new int[]{324, 80};
        notchHeight = notchSize[1];
    }

    private  boolean hasNotchVivo(Context context) {
        DevLog.logDebug("COM-NotchInScreen", "hasNotchInScreenVivo");
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Asks the vendor feature class about flag 0x20 and parses the string form of the
            // result, so anything other than a "true" string yields false.
            ret = Boolean.parseBoolean(EncodeUtil.toStr(method.invoke(FtFeature, 0x00000020)));
        } catch (Exception e) {
            UserAppHelper.logInfo("COM-NotchInScreen", "vivo hasNotchInScreen Exception");
        } finally {
            UserAppHelper.logInfo("COM-NotchInScreen", "vivo hasNotchInScreen:" + ret);
        }
        return ret;
    }

    private  void readVivoNotchSize(Context context) {
        DevLog.logDebug("COM-NotchInScreen", "getNotchSizeVivo");
        // Height is 27 dp converted by CommonUtil.dpToPx; the other array entries are not used.
        int yOffset = CommonUtil.dpToPx(context, 27.0F);
        int[] result = new int[]{CommonUtil.getScreenWidth(context), yOffset, 0, 0};
        notchHeight = result[1];
    }

    @TargetApi(28)
    private  void detectNotchGoogle(final Context context, final CompletionCallback callback) {
        DevLog.logDebug("COM-NotchInScreen", "开始调用Google函数获取异形屏参数");

        // The context must be an Activity, because this cast throws otherwise and nothing here
        // catches it.
        final View decorView = ((Activity) context).getWindow().getDecorView();
        // Posting to the decor view delays the read until the view is attached, since root insets
        // can be null before then. The callback therefore fires later, from this posted run.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets windowInsets = decorView.getRootWindowInsets();

                try {
                    //peek DisplayCutout in windowInsets
                    Method method = windowInsets.getClass().getMethod("getDisplayCutout");
                    Object displayCutout = method.invoke(windowInsets);
                    if (null != displayCutout) {//有凹形屏
                        method = Class.forName("android.view.DisplayCutout").getMethod("getBoundingRects");
                        List<Rect> rects = (List<Rect>) method.invoke(displayCutout);
                        if (rects != null && rects.size() != 0) {
                            hasNotch = true;
                            DevLog.logDebug("COM-NotchInScreen", rects.size() + "");
                            // Only the first rectangle is used: portrait takes its height and
                            // landscape its width. For example, a rect {400, 0, 680, 90} gives 90
                            // in portrait and 280 in landscape.
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                DevLog.logDebug("COM-NotchInScreen", "竖屏状态，下高度-上高度");
                                notchHeight = rects.get(0).bottom - rects.get(0).top;
                            } else {
                                DevLog.logDebug("COM-NotchInScreen", "");
                                notchHeight = rects.get(0).right - rects.get(0).left;
                            }
                            persistNotchHeight(notchHeight);
                            // Saves the first rectangle as left:top:right:bottom, the same format
                            // the older path writes as 0:0:0:0.
                            persistNotchInfo(rects.get(0).left + ":" + rects.get(0).top + ":" + rects.get(0).right + ":" + rects.get(0).bottom);
                            for (Rect rect : rects) {
                                DevLog.logDebug("COM-NotchInScreen", String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", rect.left, rect.top, rect.right, rect.bottom));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not a cutout was found, so a non-null callback is called
                    // once even when the reflection fails.
                    if (callback != null) {
                        callback.onComplete(notchHeight);
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public void detectNotch(Context context, CompletionCallback callback) {
        // A cached positive height short-circuits detection. A zero height, whether or not a notch
        // was found, makes every call redo the work.
        if (notchHeight > 0) {
            if (callback != null) callback.onComplete(notchHeight);
            return;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            DevLog.logDebug("COM-NotchInScreen", "NotchInScreen---大于28");
            detectNotchGoogle(context, callback);
        } else if (Build.VERSION.SDK_INT >= 26) {
            // Vendors are tried in this order and the first match wins; its reader sets
            // notchHeight.
            if (hasNotchHuawei(context)) {
                DevLog.logDebug("COM-NotchInScreen", "");
                readHuaweiNotchSize(context);
                hasNotch = true;
            } else if (hasNotchOppo(context)) {
                DevLog.logDebug("COM-NotchInScreen", "NotchInScreen---oppo");
                readOppoNotchSize(context);
                hasNotch = true;
            } else if (hasNotchVivo(context)) {
                DevLog.logDebug("COM-NotchInScreen", "NotchInScreen---vivo");
                readVivoNotchSize(context);
                hasNotch = true;
            } else if (hasNotchXiaomi(context)) {
                DevLog.logDebug("COM-NotchInScreen", "");
                readXiaomiNotchSize(context);
                hasNotch = true;
            }
            // The height, which is 0 when no vendor matched, and a zeroed rectangle are saved on
            // this path either way.
            persistNotchHeight(notchHeight);
            persistNotchInfo("0:0:0:0");
            DevLog.logDebug("COM-NotchInScreen", String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", 0, 0, 0, 0));
            if (callback != null) {
                callback.onComplete(notchHeight);
            }
        } else {
            if (callback != null) {
                callback.onComplete(notchHeight);
            }
        }
    }

    private void persistNotchHeight(int notchHeight) {
        DevLog.logDebug("COM-NotchInScreen", notchHeight + "");
        SharedPreferencesUtil.getInstance().setInt("app_notch_height", notchHeight);
    }

    /**
     * Returns the saved left:top:right:bottom string, or empty if detection has not saved one.
     */
    public String loadNotchInfo() {
        return SharedPreferencesUtil.getInstance().getString("app_notch_info", "");
    }

    private void persistNotchInfo(String notchHeight) {
        DevLog.logDebug("COM-NotchInScreen", notchHeight + "");
        SharedPreferencesUtil.getInstance().setString("app_notch_info", notchHeight);
    }

    public int loadNotchHeight() {
        return SharedPreferencesUtil.getInstance().getInt("app_notch_height", 0);
    }
}
