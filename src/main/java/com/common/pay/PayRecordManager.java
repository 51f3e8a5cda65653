/*
 * Keeps payment order records through the PaySqliteHelper store and hands them back to callers.
 * Each record method looks up PaySqliteHelper.getInstance(...) and passes the call straight
 * through, except getAllOrderNumbers, which merges stored and pending records into one
 * comma-separated string. Most methods take a Context for that lookup. deleteRecord instead takes
 * the application context from UserAppHelper, so it can be called where no Context is at hand.
 */
package com.common.pay;

import android.content.Context;
import android.text.TextUtils;

import app.core.UserAppHelper;

import java.util.ArrayList;
import java.util.List;

public class PayRecordManager {
    /**
     * Marked volatile so that a thread reading it without the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile PayRecordManager instance;

    private PayRecordManager() {
        // No op.
    }

    public static PayRecordManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both passed the first check from each creating an instance.
        if (instance == null) {
            synchronized (PayRecordManager.class) {
                if (instance == null) {
                    instance = new PayRecordManager();
                }
            }
        }
        return instance;
    }

    public void clearRecords(Context context) {
        PaySqliteHelper.getInstance(context).clearAll();
    }

    public void deleteRecord(String orderNumber) {
        PaySqliteHelper.getInstance(UserAppHelper.getApplicationContextValue()).deleteByOrder(orderNumber);
    }

    /**
     * 获取所有订单号
     *
     * @param context
     * @return 以逗号分隔的订单号
     */
    public String getAllOrderNumbers(Context context) {
        // Stored records come first and pending ones after, and the output keeps that order. An
        // order number found in both lists is written twice, because nothing removes duplicates.
        List<PayData> records = new ArrayList<>();
        records.addAll(PaySqliteHelper.getInstance(context).queryStoredRecords());
        records.addAll(PaySqliteHelper.getInstance(context).queryPendingRecords());
        if (records.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < records.size(); i++) {
                PayData record = records.get(i);
                // Records with a null or empty order number are skipped, and a comma is added only
                // before entries after the first. For example, orders A, null and B give "A,B".
                if (!TextUtils.isEmpty(record.orderNum) && !"".equals(record.orderNum)) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(record.orderNum);
                }
            }
            return builder.toString();
        }
        // With no records at all, the result is an empty string rather than null.
        return "";
    }

    public List<PayData> getPendingRecords(Context context) {
        return PaySqliteHelper.getInstance(context).queryPendingRecords();
    }

    public List<PayData> queryRecordsByOrder(Context context, String orderID) {
        return PaySqliteHelper.getInstance(context).queryByOrder(orderID);
    }

    public List<PayData> queryRecordsByProduct(Context context, String productID) {
        return PaySqliteHelper.getInstance(context).queryByProduct(productID);
    }

    public void saveRecord(Context context, PayData payData) {
        PaySqliteHelper.getInstance(context).insertRecord(payData);
    }

    /**
     * 异步按订单号查询
     *
     * @param context
     * @param orderID
     * @param callback
     */
    public void queryRecordAsync(Context context, String orderID, PaySqliteHelper.QueryCallback callback) {
        // The matching records arrive later through the callback, not as a return value.
        PaySqliteHelper.getInstance(context).queryByOrderAsync(orderID, callback);
    }

    public void updateRecord(Context context, String orderID, PaySqliteHelper.PayStatus payStatus, String platOrderId, String purchaseToken, int quantity, String pdesc) {
        PaySqliteHelper.getInstance(context).updateRecord(orderID, payStatus, platOrderId, purchaseToken, quantity, pdesc);
    }

    public void updateStatus(Context context, String orderID, PaySqliteHelper.PayStatus payStatus, String pdesc) {
        PaySqliteHelper.getInstance(context).updateStatus(orderID, payStatus, pdesc);
    }
}
