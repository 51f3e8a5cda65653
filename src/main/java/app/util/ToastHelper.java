/*
 * Shows Android toasts through a lazily created shared instance. Most methods funnel into
 * showToast, which picks long or short duration from a boolean and does nothing for a null
 * context. showToastOnUiThread adds a hop to the main thread for callers that are off it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.core.UserAppHelper;

public class ToastHelper {
    private static ToastHelper instance;

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    /**
     * Always uses the application context, so it works without an Activity.
     */
    public void showLongToast(String text) {
        showToast(UserAppHelper.getApplicationContextValue(), text, true);
    }

    public void showShortToast(Context context, String text) {
        showToast(context, text, false);
    }

    /**
     * Takes the raw Toast duration value instead of the boolean used by the other methods.
     */
    public void showToastWithDuration(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    public void showToast(Context context, String text, boolean isLongDuration) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showLongToastWithContext(Context ctx, String txt) {
        showToast(ctx, txt, true);
    }

    public void showShortToastDefault(String text) {
        showToast(UserAppHelper.getApplicationContextValue(), text, false);
    }

    public void showToastOnUiThread(final Context context, final String text, final boolean isLongDuration) {
        // A live Activity shows the toast on its UI thread. Any other non-null context is posted
        // to the main looper using its application context, and a null context is only logged.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text, isLongDuration);
                }
            });
        } else if (context != null) {
            new Handler(Looper.getMainLooper()).post(() -> showToast(context.getApplicationContext(), text, isLongDuration));
        } else {
            DevLog.logDebug("COM-ToastUtils", "");
        }
    }
}
