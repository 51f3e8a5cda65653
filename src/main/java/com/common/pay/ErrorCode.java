package com.common.pay;

/** The client's own failure codes for a server call. */
public enum ErrorCode {
    /**
     * Negative codes, so they stay apart from the server's own codes.
     */
    NET_ERR("-100", "request net fail!"),
    SERVER_ERR("-101", "server response error!");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
