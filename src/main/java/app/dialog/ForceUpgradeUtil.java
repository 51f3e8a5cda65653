package app.dialog;

import android.app.Activity;

import com.common.common.ErrorReporter;
import com.common.route.upgrade.IUpgradeCallBack;

import app.util.AppVersion;
import app.util.EncodeUtil;
import app.util.MarketJumper;
import ui.dialog.ForceUpdateDialog;

/**
 * The forced update: when the online config names a newer version ("UpgradeVersion", a version
 * code) and forces it ("UpgradeForce" is "1"), the force-update dialog is shown. Its update button
 * opens the store and keeps the dialog up; its close button, where the config allows one, goes on.
 */
public class ForceUpgradeUtil {
    public static boolean isUpdateNeeded(Activity activity) {
        // Both versions are compared as numbers with 0 as the fallback, e.g. 120 against 118 needs
        // an update.
        long latest = EncodeUtil.parseLong(ErrorReporter.getOnlineConfigParams("UpgradeVersion"), 0);
        return latest > EncodeUtil.parseLong(AppVersion.getInstance().getVersionNo(activity), 0);
    }

    public static void show(Activity activity, IUpgradeCallBack callBack) {
        // Without a forced newer version the game goes on at once with result 0.
        if (!"1".equals(ErrorReporter.getOnlineConfigParams("UpgradeForce")) || !isUpdateNeeded(activity)) {
            callBack.showDialogCallback(0);
            return;
        }
        ForceUpdateDialog dialog = new ForceUpdateDialog(activity);
        dialog.setOnDismissListener(dismissed -> {
            if (dismissed == dialog) {
                callBack.showDialogCallback(0);
            } else {
                MarketJumper.gotoGooglePlay(activity);
            }
        });
        dialog.show();
    }
}
