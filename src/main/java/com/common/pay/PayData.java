/*
 * One row of the local order store; a new order starts as CREATED with quantity one until the
 * purchase fills the rest.
 */
package com.common.pay;

/** One order in the local order store. */
public class PayData {
    public String orderNum;
    public String productId;
    public String productDesc;
    public Float productPrice;
    public PaySqliteHelper.PayStatus status = PaySqliteHelper.PayStatus.CREATED;
    public String platOrderId;
    public String purchaseToken;
    public int quantity = 1;

    @Override
    public String toString() {
        // Only the order, product, price and status are printed.
        return "PayData{" + orderNum + ", " + productId + ", " + productPrice + ", " + status + "}";
    }
}
