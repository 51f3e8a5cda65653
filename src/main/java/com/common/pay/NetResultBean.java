package com.common.pay;

/** The common part of the maker's server replies: a status code ("0", "0000" or "200" is success) and a message. */
public class NetResultBean {
    /**
     * A string, since several values count as success; compare it as text.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
