/*
 * Keeps orders in one SQLite table keyed by order number, shared through a single lazily created
 * instance. Writes go through insertRecord, which replaces any row with the same order number, and
 * the update methods, which change only the named columns of an existing row. Every read goes
 * through the private query helper, which maps each matching row back into a PayData. The state is
 * stored as the PayStatus constant's name, so the stored and pending lists are just reads by the
 * CREATED and PAID states.
 */
package com.common.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import executor.BackgroundTask;
import executor.TaskExecutor;

/**
 * The local order store (SQLite): each order with its product, price, state and the store's
 * purchase. Created orders are "stored"; paid ones waiting for the server's verification are "pending".
 */
public class PaySqliteHelper extends SQLiteOpenHelper {
    /**
     * The query helper reads states back with valueOf, so renaming or removing a constant makes
     * rows stored under the old name throw IllegalArgumentException when read.
     */
    public enum PayStatus { CREATED, PAID, VERIFIED, DELIVERED, FAILED }

    public interface QueryCallback {
        void onQuerySuccess(List<PayData> list);
    }

    private static final String TABLE = "pay_record";
    /**
     * Set once by getInstance and shared by every caller afterwards.
     */
    private static PaySqliteHelper instance;

    private PaySqliteHelper(Context context) {
        // Database file name and schema version 1; onCreate runs only when the file does not exist
        // yet.
        super(context, "pay_record.db", null, 1);
    }

    public static synchronized PaySqliteHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the shared instance does not keep an activity
            // alive.
            instance = new PaySqliteHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_num is the primary key, so the table holds at most one row per order.
        db.execSQL("CREATE TABLE " + TABLE + " (order_num TEXT PRIMARY KEY, product_id TEXT, product_desc TEXT,"
                + " product_price REAL, status TEXT, plat_order_id TEXT, purchase_token TEXT, quantity INTEGER, pdesc TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertRecord(PayData data) {
        ContentValues values = new ContentValues();
        values.put("order_num", data.orderNum);
        values.put("product_id", data.productId);
        values.put("product_desc", data.productDesc);
        values.put("product_price", data.productPrice);
        values.put("status", data.status.name());
        values.put("plat_order_id", data.platOrderId);
        values.put("purchase_token", data.purchaseToken);
        values.put("quantity", data.quantity);
        // With CONFLICT_REPLACE, inserting an order number already present replaces the whole row;
        // for example, re-inserting order "A" as CREATED turns a PAID row for "A" back into
        // CREATED.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateRecord(String orderNum, PayStatus status, String platOrderId, String purchaseToken, int quantity, String pdesc) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        values.put("plat_order_id", platOrderId);
        values.put("purchase_token", purchaseToken);
        values.put("quantity", quantity);
        values.put("pdesc", pdesc);
        // Only the row with this order number changes; if there is none, nothing is written and no
        // row is added.
        getWritableDatabase().update(TABLE, values, "order_num = ?", new String[]{orderNum});
    }

    /**
     * Changes only the state and pdesc, leaving product, price, store order id, token and quantity
     * as they were.
     */
    public void updateStatus(String orderNum, PayStatus status, String pdesc) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        values.put("pdesc", pdesc);
        getWritableDatabase().update(TABLE, values, "order_num = ?", new String[]{orderNum});
    }

    public void deleteByOrder(String orderNum) {
        getWritableDatabase().delete(TABLE, "order_num = ?", new String[]{orderNum});
    }

    public void clearAll() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE, null, null);
    }

    public List<PayData> queryByOrder(String orderNum) {
        return query("order_num = ?", orderNum);
    }

    public List<PayData> queryByProduct(String productId) {
        return query("product_id = ?", productId);
    }

    public List<PayData> queryByStatus(PayStatus status) {
        return query("status = ?", status.name());
    }

    /**
     * "Stored" orders are those still in the CREATED state.
     */
    public List<PayData> queryStoredRecords() {
        return queryByStatus(PayStatus.CREATED);
    }

    /**
     * "Pending" orders are those in the PAID state.
     */
    public List<PayData> queryPendingRecords() {
        return queryByStatus(PayStatus.PAID);
    }

    /**
     * Runs queryByOrder inside a submitted BackgroundTask and hands the callback its list, which
     * is empty when no row matches.
     */
    public void queryByOrderAsync(final String orderNum, final QueryCallback callback) {
        TaskExecutor.submit(new BackgroundTask("pay_record_query") {
            @Override
            public void execute() {
                callback.onQuerySuccess(queryByOrder(orderNum));
            }
        });
    }

    private List<PayData> query(String selection, String arg) {
        List<PayData> list = new ArrayList<>();
        // try-with-resources closes the cursor even if mapping a row throws.
        try (Cursor c = getReadableDatabase().query(TABLE, null, selection, new String[]{arg}, null, null, null)) {
            while (c.moveToNext()) {
                PayData data = new PayData();
                data.orderNum = c.getString(c.getColumnIndexOrThrow("order_num"));
                data.productId = c.getString(c.getColumnIndexOrThrow("product_id"));
                data.productDesc = c.getString(c.getColumnIndexOrThrow("product_desc"));
                // getFloat alone cannot tell a missing price from a real one, so the column is
                // checked for null first and a missing price stays null.
                data.productPrice = c.isNull(c.getColumnIndexOrThrow("product_price")) ? null : c.getFloat(c.getColumnIndexOrThrow("product_price"));
                data.status = PayStatus.valueOf(c.getString(c.getColumnIndexOrThrow("status")));
                data.platOrderId = c.getString(c.getColumnIndexOrThrow("plat_order_id"));
                data.purchaseToken = c.getString(c.getColumnIndexOrThrow("purchase_token"));
                data.quantity = c.getInt(c.getColumnIndexOrThrow("quantity"));
                list.add(data);
            }
        }
        return list;
    }
}
