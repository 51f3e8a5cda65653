/*
 * Times stages of a payment flow and reports each duration as a statistics event. Each start
 * method stamps the current time under a scene key in a shared static map, and the matching end
 * method builds result attributes and passes them to reportPerformance, which computes the elapsed
 * time, sends the event and drops the stamp. Several stages also keep a pending id set at start,
 * and their end call reports only when its id matches, then clears it. endCreateOrderResult stores
 * the order id that endCreateOrder must match before the whole-flow timing is reported.
 */
package app.pay;

import android.text.TextUtils;

import com.common.common.ErrorReporter;
import com.common.pay.PayStatisticUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.crypto.StringDecoder;
import app.util.EncodeUtil;

public class PayPerformanceTracker {
    public static String SEND_PROPERTY = "send_property";
    private static String ENABLE_PAY_PERFORMANCE = "enable_pay_performance";
    public static String CREATE_ORDER_PRE = "create_order_pre";
    public static String ALL_SCENE = "all_scene";
    public static String CREATE_ORDER = "create_order";
    public static String BEFORE_PAY = "before_pay";
    public static String ORDER_VERIFY = "order_verify";
    public static String CALL_PAY_SDK_API = "call_pay_sdk_api";
    public static String PAY_RESULT = "pay_result";
    public static String AFTER_PAY = "after_pay";
    /**
     * Maps a scene name to its start time in milliseconds; one timing per scene, so a second start
     * overwrites the first.
     */
    private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
    /**
     * Read once when the class loads; tracking is on only when the parsed config value equals 1.
     */
    private static boolean performanceEnabled = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams
            (ENABLE_PAY_PERFORMANCE), 1) == 1;
    /**
     * An empty string means no stage is waiting; end methods compare their id against these
     * fields.
     */
    private static String pendingOrderId = "";
    private static String pendingPayResultId = "";
    private static String pendingVerifyId = "";
    private static String pendingSendPropertyId = "";
    private static String pendingAfterPayId = "";

    public static void startCallPaySdk() {
        recordStart(CALL_PAY_SDK_API);
    }

    /**
     * Opens three timings together: ALL_SCENE is closed by endCreateOrder, BEFORE_PAY by
     * endBeforePay and CREATE_ORDER_PRE by endCreateOrderPre.
     */
    public static void startPaymentFlow() {
        recordStart(ALL_SCENE);
        recordStart(BEFORE_PAY);
        recordStart(CREATE_ORDER_PRE);
    }

    public static void startOrderVerify(String verifyId) {
        pendingVerifyId = verifyId;
        recordStart(ORDER_VERIFY);
    }

    public static void startCreateOrder() {
        recordStart(CREATE_ORDER);
    }

    public static void endOrderVerify(boolean success, String verifyId) {
        // A null id, or one not given to the last startOrderVerify, is ignored; clearing the
        // pending id afterwards also drops a repeated end with the same id.
        if ((verifyId == null) || !TextUtils.equals(verifyId, pendingVerifyId)) return;
        Map<String, Object> attributes = new HashMap<>();
        if (success) {
            attributes.put("result", "success");
        } else {
            attributes.put("result", "failed");
        }
        attributes.put(StringDecoder.decode(new byte[]{}, new byte[]{}), verifyId);
        reportPerformance(ORDER_VERIFY, attributes);
        pendingVerifyId = "";
    }

    public static void endAfterPay(boolean success, String payId) {
        // Same matching rule as endOrderVerify, against the id given to startAfterPay.
        if ((payId == null) || !TextUtils.equals(payId, pendingAfterPayId)) return;
        Map<String, Object> attributes = new HashMap<>();
        if (success) {
            attributes.put("result", "success");
        } else {
            attributes.put("result", "failed");
        }
        attributes.put(StringDecoder.decode(new byte[]{}, new byte[]{}), payId);
        reportPerformance(AFTER_PAY, attributes);
        pendingAfterPayId = "";
    }

    public static void startAfterPay(String payId) {
        pendingAfterPayId = payId;
        recordStart(AFTER_PAY);
    }

    public static void startPayResult(String payResultId) {
        pendingPayResultId = payResultId;
        recordStart(PAY_RESULT);
    }

    private static void reportPerformance(final String scene, Map<String, Object> attributes) {
        // Nothing is reported when tracking is off or no start was recorded, for example an end
        // called twice, since the first call removes the stamp.
        if (!performanceEnabled || !startTimes.containsKey(scene)) return;
        final long startMs = startTimes.get(scene);
        final long durationMs = System.currentTimeMillis() - startMs;
        // A start at 1000 and an end at 1250 give _duration_ms 250; a zero or negative difference
        // sends no event, but the stamp is still removed below.
        if (durationMs > 0) {
            HashMap<String, Object> kv = new HashMap<>();
            kv.put("action", scene);
            kv.put("_duration_ms", durationMs);
            // Attributes are added last, so an attribute key equal to "action" or "_duration_ms"
            // would replace those values.
            kv.putAll(attributes);
            PayStatisticUtil.payPerformanceEvent(kv);
        }
        startTimes.remove(scene);
    }

    public static void endCreateOrder(boolean success, String orderId, String failScene) {
        // Unlike the other id checks there is no null guard; if no order id was ever stored, an
        // empty orderId matches the empty pending id and ALL_SCENE is reported without an id.
        if (TextUtils.equals(orderId, pendingOrderId)) {
            Map<String, Object> attributes = new HashMap<>();
            if (success) {
                attributes.put("result", "success");
            } else {
                attributes.put("result", "failed");
                attributes.put("fail_scene", failScene);
            }
            if (!TextUtils.isEmpty(orderId)) {
                attributes.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            }
            reportPerformance(ALL_SCENE, attributes);
            pendingOrderId = "";
        }
    }

    /**
     * No id matching here; any recorded CALL_PAY_SDK_API start is reported.
     */
    public static void endCallPaySdk(boolean success, String methodName) {
        Map<String, Object> attributes = new HashMap<>();
        if (success) {
            attributes.put("result", "success");
        } else {
            attributes.put("result", "failed");
        }
        attributes.put(StringDecoder.decode(new byte[]{}, new byte[]{}), methodName);
        reportPerformance(CALL_PAY_SDK_API, attributes);
    }

    /**
     * Sends only the action and duration, with no result attribute.
     */
    public static void endCreateOrderPre() {
        Map<String, Object> attributes = new HashMap<>();
        reportPerformance(CREATE_ORDER_PRE, attributes);
    }

    /**
     * With tracking off no stamp is written, which is why reportPerformance then finds nothing to
     * report.
     */
    private static void recordStart(String scene) {
        if (performanceEnabled) startTimes.put(scene, System.currentTimeMillis());
    }

    /**
     * Reports whenever a BEFORE_PAY start exists, with no pending-id check.
     */
    public static void endBeforePay(boolean success, String orderId, String failScene) {
        Map<String, Object> attributes = new HashMap<>();
        if (success) {
            attributes.put("result", "success");
        } else {
            attributes.put("result", "failed");
            attributes.put("fail_scene", failScene);
        }
        if (!TextUtils.isEmpty(orderId)) {
            attributes.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        }
        reportPerformance(BEFORE_PAY, attributes);
    }

    public static void endSendProperty(boolean success, String sendPropertyId) {
        if ((sendPropertyId == null) || !TextUtils.equals(sendPropertyId, pendingSendPropertyId)) return;
        Map<String, Object> attributes = new HashMap<>();
        if (success) {
            attributes.put("result", "success");
        } else {
            attributes.put("result", "failed");
        }
        attributes.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sendPropertyId);
        reportPerformance(SEND_PROPERTY, attributes);
        pendingSendPropertyId = "";
    }

    /**
     * Only a successful result stores orderId for endCreateOrder; a failure leaves the earlier
     * pending value in place.
     */
    public static void endCreateOrderResult(boolean success, String orderId) {
        Map<String, Object> attributes = new HashMap<>();
        if (success) {
            attributes.put("result", "success");
            attributes.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            pendingOrderId = orderId;
        } else {
            attributes.put("result", "failed");
        }
        reportPerformance(CREATE_ORDER, attributes);
    }

    public static void endPayResult(boolean success, String payResultId) {
        if ((payResultId == null) || !TextUtils.equals(payResultId, pendingPayResultId)) return;
        Map<String, Object> attributes = new HashMap<>();
        if (success) {
            attributes.put("result", "success");
        } else {
            attributes.put("result", "failed");
        }
        attributes.put(StringDecoder.decode(new byte[]{}, new byte[]{}), payResultId);
        reportPerformance(PAY_RESULT, attributes);
        pendingPayResultId = "";
    }

    /**
     * The id stored here is what endSendProperty must match before it reports.
     */
    public static void startSendProperty(String sendPropertyId) {
        pendingSendPropertyId = sendPropertyId;
        recordStart(SEND_PROPERTY);
    }
}
