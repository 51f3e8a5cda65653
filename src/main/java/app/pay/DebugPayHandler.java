package app.pay;

import java.lang.reflect.Type;
import java.util.Map;

import net.rentarex.ResponseCallback;
import pay.ApiPayHandler;
import pay.PayNet;
import payapi.PayApiFactory;

/**
 * The pay server's v3 API (the online "enable_pay_api_v3"): the same calls, posted as encoded JSON
 * to /PayServer/api/v3/order/&lt;call&gt;.
 */
public class DebugPayHandler extends ApiPayHandler {
    /**
     * This value is read once, when the class loads. Later changes to PayApiFactory.enablePayApiV3
     * do not reach it.
     */
    public static boolean enabled = PayApiFactory.enablePayApiV3;

    @Override
    protected void send(String call, Map<String, Object> fields, Type type, ResponseCallback callback) {
        // The call name is appended to the path as given, so it must need no URL escaping.
        PayNet.postEncodedRequest(fields, pay.PayApi.getPayFlag(), "/PayServer/api/v3/order/" + call, type, callback);
    }
}
