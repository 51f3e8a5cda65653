/*
 * Shows the upgrade dialog and continues the chain only from that dialog's callback. On result 1,
 * if the chain is resumable, it hands a new UpgradeInterceptor to resume before proceed is called.
 */
package task;

import com.common.route.upgrade.IUpgradeCallBack;

import app.dialog.UpgradeDialog;
import app.util.DevLog;

public class UpgradeInterceptor implements TaskFlow.Interceptor {

	private String tag = "";
	public UpgradeInterceptor() {
	}

	@Override
	public void intercept(Chain chain) {
		UpgradeDialog.showDialog(new IUpgradeCallBack() {
			@Override
			public void showDialogCallback(int result) {
				DevLog.logDebug(tag, "");
				if (result == 1) {
					DevLog.logDebug(tag, "");
					if (chain instanceof TaskState.Resumable) {
						TaskState.Resumable resume = (TaskState.Resumable) chain;
						resume.resume(new UpgradeInterceptor());
					}
				}
				chain.proceed();
			}
		});
	}
}
