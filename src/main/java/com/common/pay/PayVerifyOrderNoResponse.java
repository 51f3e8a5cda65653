package com.common.pay;

/** The pay server's verification of a purchase; code "0000" means the purchase is granted. */
public class PayVerifyOrderNoResponse extends NetResultBean {
}
