package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.common.common.ErrorReporter;
import com.common.common.R;
import com.common.route.upgrade.IUpgradeCallBack;

import app.dispatch.DispatcherHolder;
import app.util.MarketJumper;

/**
 * The optional upgrade: when the online config names a newer version that is not forced, the game
 * activity asks the user to update now (the store opens) or later (result 1, asked again later).
 */
public class UpgradeDialog {
    public static void showDialog(IUpgradeCallBack callBack) {
        Activity activity = DispatcherHolder.getInstance().getCurrentActivity();
        // No activity, a finishing one, a forced upgrade or no newer version: nothing is shown and
        // the game goes on with 0.
        if (activity == null || activity.isFinishing() || "1".equals(ErrorReporter.getOnlineConfigParams("UpgradeForce"))
                || !ForceUpgradeUtil.isUpdateNeeded(activity)) {
            callBack.showDialogCallback(0);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.upgrade_title)
                .setMessage(R.string.upgrade_message)
                .setCancelable(false)
                .setPositiveButton(R.string.upgrade_now, (dialog, which) -> {
                    // The store opens and the game is still told to go on with 0.
                    MarketJumper.gotoGooglePlay(activity);
                    callBack.showDialogCallback(0);
                })
                .setNegativeButton(R.string.upgrade_later, (dialog, which) -> callBack.showDialogCallback(1))
                .show();
    }
}
