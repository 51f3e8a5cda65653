/*
 * Builds and shows alert dialogs. showMessageDialog sets a title only when one is non-empty and
 * adds a single button that dismisses the dialog. showConfirmDialog builds a dialog that cannot be
 * cancelled, with a neutral cancel button from the app's string resources and an optional positive
 * button, using the Material light alert theme on Lollipop and later. showDialogOnUiThread lets
 * callers on other threads post showConfirmDialog to a live Activity; when the context is not an
 * Activity or is finishing it only logs.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import app.core.UserAppHelper;

import com.common.common.R;

public class DialogUtil {
    private static DialogUtil instance;

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder aláPerálitemdialog = new AlertDialog.Builder(context);
        if ((title != null) && (title.length() > 0)) {
            aláPerálitemdialog.setTitle(title);
        }
        aláPerálitemdialog.setMessage(message);
        aláPerálitemdialog.setPositiveButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        aláPerálitemdialog.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showConfirmDialog(Context context, String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder alertDlgBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDlgBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDlgBuilder = new AlertDialog.Builder(context);
        }
        if (!TextUtils.isEmpty(title)) {
            alertDlgBuilder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            alertDlgBuilder.setMessage(message);
        }
        // Not cancelable, so Back cannot close it and the user must press a button.
        alertDlgBuilder.setCancelable(false);
        // The positive button is added only when both its text and its listener are given;
        // otherwise only the neutral button shows.
        if (!TextUtils.isEmpty(positiveButtonText) && positiveButtonClickListener != null)
            alertDlgBuilder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        // The label is read through the application context, not the passed one; a null
        // neutralListener still lets the button close the dialog.
        alertDlgBuilder.setNeutralButton(UserAppHelper.getApplicationContextValue().getString(R.string.cancel), neutralListener);
        AlertDialog dlg = alertDlgBuilder.create();
        dlg.show();
    }

    public void showDialogOnUiThread(final Context context, final String title, final String message, final String positiveButtonText, final DialogInterface.OnClickListener positiveButtonClickListener, final DialogInterface.OnClickListener neutralListener) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing Activity is skipped, since attaching a dialog to a closing window can
            // throw.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConfirmDialog(context, title, message, positiveButtonText, positiveButtonClickListener, neutralListener);
                    }
                });
                return;
            }
        }
        DevLog.logDebug("COM-MessageUtils", "");
    }
}
