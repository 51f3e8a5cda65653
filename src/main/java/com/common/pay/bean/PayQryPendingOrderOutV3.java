package com.common.pay.bean;

import com.common.pay.OrderListOut;

/** The orders the pay server holds as created and not yet finished. */
public class PayQryPendingOrderOutV3 extends OrderListOut {
}
