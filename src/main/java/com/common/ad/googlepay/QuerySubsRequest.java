/*
 * Holds the fields of a subscription status query: the package, a list of purchase token and
 * subscription id pairs, and app and device facts. Callers fill it through the setters. Each
 * setter only stores its value, with no checks, so any field whose setter is never called stays
 * null.
 */
package com.common.ad.googlepay;

import java.util.List;

/** The legacy subscription status query; Gson writes these fields as the request. */
public class QuerySubsRequest {
    /**
     * One subscription to ask about: the token from its purchase paired with its subscription id,
     * both fixed when it is built.
     */
    public static class QueryItem {
        private final String purchaseToken;
        private final String subscriptionId;

        public QueryItem(String purchaseToken, String subscriptionId) {
            this.purchaseToken = purchaseToken;
            this.subscriptionId = subscriptionId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public String getSubscriptionId() {
            return subscriptionId;
        }
    }

    private String pkg;
    /**
     * setSpList keeps the caller's list itself, not a copy, so changes made to that list later
     * show in the request.
     */
    private List<QueryItem> spList;
    private String appId;
    private String gameId;
    private String appVer;
    private String chnl;
    private String model;
    private String osVer;
    private String deviceId;
    private String instVer;

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSpList(List<QueryItem> spList) {
        this.spList = spList;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }
}
