/*
 * Sends gift statistics as "in_app_purchase" events. queryGiftStatistics walks a list of order
 * maps and reports one send_given_gift_query event per map through queryGiftEvent; sendGiftResult
 * reports a single send_given_gift_result event for one order number.
 */
package app.gift;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.statistic.StatisticHelper;
import app.util.DevLog;

public class GivenGiftStatisticUtils {

    private static String TAG = "GivenGiftStatisticUtils";


    private static void queryGiftEvent(Map<String, String> map) {
        DevLog.logDebug(TAG, "queryGivenGiftEvent");
        // Absent keys give null values, which are passed into the event map as they are.
        String orderNo = map.get("orderNo");
        // Stays 1 when "quantity" is missing, empty or not an integer, e.g. "3" gives 3 but "abc"
        // keeps 1 after the stack trace is printed.
        int quantity = 1;
        String quantityStr = map.get("quantity");
        String fgoodsId = map.get("prodId");

        if (quantityStr != null && !TextUtils.isEmpty(quantityStr)) {
            try {
                quantity = Integer.parseInt(quantityStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> keyValues = new HashMap<>();
        keyValues.put("action", "send_given_gift_query");
        keyValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        keyValues.put("", fgoodsId);
        keyValues.put("quantity", quantity);
        StatisticHelper.reportEventWithFlags("in_app_purchase", keyValues, 1);
    }


    public static void queryGiftStatistics(List<Map<String, String>> list) {
        DevLog.logDebug(TAG, "queryGivenGiftStatistic");
        // A null or empty list reports nothing beyond the debug log.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                queryGiftEvent(list.get(i));
            }
        }
    }

    public static void sendGiftResult(String orderNo) {
        DevLog.logDebug(TAG, "sendGivenGiftResultStatistic---orderNo:" + orderNo);
        HashMap<String, Object> keyValues = new HashMap<>();
        keyValues.put("action", "send_given_gift_result");
        keyValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        StatisticHelper.reportEventWithFlags("in_app_purchase", keyValues);
    }

}
