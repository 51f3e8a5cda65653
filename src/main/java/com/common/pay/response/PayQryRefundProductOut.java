package com.common.pay.response;

import com.common.pay.OrderListOut;

/** The refunded orders whose products the game is to take back. */
public class PayQryRefundProductOut extends OrderListOut {
}
