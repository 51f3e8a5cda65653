package com.common.ad.googlepay;

import com.common.pay.NetResultBean;

import java.util.List;

/** The legacy subscription status reply: for each product, whether it has expired and when it ends. */
public class QuerySubsResponse extends NetResultBean {
    public static class SubStatus {
        public String prodId;
        /**
         * isExpired is an int flag, not a boolean, and expiresDate stays text.
         */
        public int isExpired;
        public String expiresDate;
    }

    private List<SubStatus> data;

    public List<SubStatus> getData() {
        return data;
    }
}
