/*
 * Tells PayManagerCom that the game's first scene has finished loading and passes it the current
 * activity. It does this only when that activity exists and is not finishing; otherwise it just
 * logs. In both cases the chain then proceeds synchronously.
 */
package task;

import com.common.pay.PayManagerCom;
import com.common.game.MainGameAct;

import app.dispatch.DispatcherHolder;
import app.util.DevLog;

public class PayGameFirstSceneInterceptor implements TaskFlow.Interceptor {
	@Override
	public void intercept(Chain chain) {
		MainGameAct curActivity = (MainGameAct) DispatcherHolder.getInstance().getCurrentActivity();
		if (curActivity == null || curActivity.getAct() == null || curActivity.getAct().isFinishing()) {
			DevLog.logDebug("GameTask-PayGameFirstSceneInterceptor",  "\u652f\u4ed8\u7b2c\u4e00\u5e27\u524d\u7f6e\u6761\u4ef6\u4e0d\u6ee1\u8db3,\u7ed3\u679c\u76f4\u63a5\u56de\u8c03");
		} else {
			PayManagerCom.getInstance().initInGameFirstSceneLoadEnd(curActivity.getAct());
			DevLog.logDebug("GameTask-PayGameFirstSceneInterceptor",  "\u6e38\u620f\u7b2c\u4e00\u5e27\u8c03\u7528\uff0c\u901a\u77e5\u652f\u4ed8");
		}
		chain.proceed();
	}
}
