package com.common.pay;

/** The paid orders the pay server says are still to be delivered. */
public class PayQryFixOrderOut extends OrderListOut {
}
