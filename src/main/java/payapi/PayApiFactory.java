/*
 * Chooses which PayHandler to build from a flag that is read once, when the class loads.
 */
package payapi;

import app.core.ReflectConstants;
import app.pay.DebugPayHandler;
import app.util.EncodeUtil;

import com.common.common.ErrorReporter;

import app.handler.PayHandler;
import pay.ApiPayHandler;

public class PayApiFactory
{

	/**
	 * The online param is parsed with the ReflectConstants value (default 0) as fallback. Only a
	 * result of exactly 1 sets the flag, so 2 still selects ApiPayHandler.
	 */
	public static boolean enablePayApiV3 = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("enable_pay_api_v3"),
			ReflectConstants.getInt("enablePayApiV3", 0)) == 1;
	

	/**
	 * 创建支付API
	 */
	public static PayHandler createPayApi() {
		// The flag is read on every call, so assigning enablePayApiV3 changes later results, and
		// each call returns a new handler.
		if (enablePayApiV3)
		{
			return new DebugPayHandler();
		}
		else
		{
			return new ApiPayHandler();
		}
	}

}
