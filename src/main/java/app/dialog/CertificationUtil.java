/*
 * Checks an ID number's format and weighted check digit, and shows a non-cancelable dialog asking
 * for a name and an ID number. The outcome is stored in shared preferences and passed to
 * GameCallbackHelper.onCertification. show returns without a dialog once the stored flag is true.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.common.R;
import com.common.common.utils.SharedPreferencesUtil;

import app.gamesdk.GameCallbackHelper;

/**
 * Real-name certification: the user gives a name and an 18-character resident ID number, whose
 * check digit (GB 11643) must hold. The result goes to the game (callback 21); a certified user is
 * not asked again.
 */
public class CertificationUtil {
    private static final String CERTIFIED_KEY = "certification_done";

    public static boolean isValidIdNumber(String id) {
        // The number must be seventeen digits followed by a digit or an X in either case. Anything
        // else, null included, fails before the sum is computed.
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // These are the weights for positions 1 to 17. The weighted sum mod 11 indexes the
        // check-character table, so a remainder of 2 requires an X in the last place.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // toUpperCase lets a lowercase x match the table's X.
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    public static void show(Activity activity) {
        if (SharedPreferencesUtil.getInstance().getBoolean(activity, CERTIFIED_KEY, false)) {
            return;
        }
        final EditText name = new EditText(activity);
        name.setHint(R.string.certification_name);
        final EditText idNumber = new EditText(activity);
        idNumber.setHint(R.string.certification_id);
        // Plain text input rather than numeric lets the user type the trailing X.
        idNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(idNumber);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.certification_title)
                .setView(form)
                .setCancelable(false)
                .setPositiveButton(R.string.certification_submit, (dialog, which) -> {
                    // A blank name fails the whole submission, whatever the ID number.
                    boolean valid = name.getText().toString().trim().length() > 0
                            && isValidIdNumber(idNumber.getText().toString().trim());
                    // A failed check stores false, so the dialog appears again on the next call.
                    // Only a valid name and ID pair stops it.
                    SharedPreferencesUtil.getInstance().setBoolean(activity, CERTIFIED_KEY, valid);
                    GameCallbackHelper.getInstance().onCertification(valid ? 1 : 0);
                })
                .show();
    }
}
