/*
 * Holds the task flow until permissions are granted. With a current activity, it requests them and
 * proceeds only from onGranted, so the chain stalls if onGranted never runs. Without an activity
 * it proceeds immediately.
 */
package task;

import com.common.game.MainGameAct;

import app.dispatch.DispatcherHolder;
import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.util.DevLog;

public class PermissionInterceptor implements TaskFlow.Interceptor {

	@Override
	public void intercept(Chain chain) {
		MainGameAct currentActivity = (MainGameAct) DispatcherHolder.getInstance().getCurrentActivity();
		if (currentActivity == null || currentActivity.getAct() == null) {
			DevLog.logDebug("GameTask-PermissionCheckInterceptor",  "");
			chain.proceed();
		}else {
			PermissionRequest.request(currentActivity.getAct(), new PermissionCallback() {
				@Override
				public void onGranted() {
					DevLog.logDebug("GameTask-PermissionCheckInterceptor",  "");
					chain.proceed();
				}
			});
		}
	}

}
