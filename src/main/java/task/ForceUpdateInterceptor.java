/*
 * Holds the task flow on the force-upgrade dialog. With a current activity, it proceeds only from
 * the dialog callback, whatever result that callback reports. Without an activity it proceeds at
 * once, and if the callback never fires, the chain never continues.
 */
package task;

import com.common.game.MainGameAct;
import com.common.route.upgrade.IUpgradeCallBack;

import app.dialog.ForceUpgradeUtil;
import app.dispatch.DispatcherHolder;
import app.util.DevLog;

public class ForceUpdateInterceptor implements TaskFlow.Interceptor {

	@Override
	public void intercept(Chain chain) {
		MainGameAct top = (MainGameAct) DispatcherHolder.getInstance().getCurrentActivity();
		if (top == null || top.getAct() == null) {
			DevLog.logDebug("GameTask-ForceUpdateCheckInterceptor",  "");
			chain.proceed();
		}else {
			ForceUpgradeUtil.show(top.getAct(),new IUpgradeCallBack() {
				@Override
				public void showDialogCallback(int result) {
					chain.proceed();
				}
			});
		}
	}
}
