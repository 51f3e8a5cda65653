/*
 * Maps a pay-server reply whose data lists orders, each an order number with its product id.
 */
package com.common.pay;

import java.util.List;

/** A pay-server reply that lists orders. */
public class OrderListOut extends NetResultBean {
    public static class Order {
        public String orderNo;
        public String productId;
    }

    private List<Order> data;

    public List<Order> getData() {
        return data;
    }
}
