/*
 * A task-flow step for the certification dialog. When the CERTIFICATION_BY_GAME constant is false,
 * it shows the dialog on the current game activity, provided that activity exists and is not
 * finishing. In every branch it then calls chain.proceed() without waiting for the dialog, so the
 * flow continues at once.
 */
package task;

import com.common.game.MainGameAct;

import app.core.ReflectConstants;
import app.dialog.CertificationUtil;
import app.dispatch.DispatcherHolder;
import app.util.DevLog;

public class CertificationInterceptor implements TaskFlow.Interceptor {

	@Override
	public void intercept(Chain chain) {
		boolean config = ReflectConstants.getBoolean("CERTIFICATION_BY_GAME", false);
		if (config) { // true:表示游戏通过配置自主控制弹出实名框,此处什么也不做,任务结果直接回调
			DevLog.logDebug("GameTask-CertificationCheckInterceptor",  "\u6e38\u620f\u81ea\u4e3b\u63a7\u5236\u663e\u793a\u5b9e\u540d\u65f6\u673a\uff0c\u4efb\u52a1\u7ed3\u679c\u76f4\u63a5\u56de\u8c03");
		}else {
			// The cast requires the current activity to be a MainGameAct; any other type throws
			// ClassCastException.
			MainGameAct top = (MainGameAct) DispatcherHolder.getInstance().getCurrentActivity();
			if (top == null || top.getAct() == null || top.getAct().isFinishing()) {
				DevLog.logDebug("GameTask-CertificationCheckInterceptor",  "");
			} else {
				CertificationUtil.show(top.getAct());
				DevLog.logDebug("GameTask-CertificationCheckInterceptor",  "");
			}
		}

		chain.proceed();
	}
}
