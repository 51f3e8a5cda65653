package com.common.common;

/** The maker's services, each named by the biz name that routes its requests to its host. */
public enum HostConstants {
    REMOTECFG("remotecfg"),
    ATTRIBUTION("attribution"),
    ANNOUNCEMENT("announcement"),
    FENRIREX("fenrirex"),
    CDN_ARCHIVE("cdnarchive"),
    PAY("pay"),
    SENSITIVEWORDSERV("sensitiveword"),
    EVENT("event"),
    LOCATION("location"),
    ADREPORT("adreport");

    /**
     * Requests return this from getBizName(), as GeoLocationUtils does. The string, not the
     * constant's name, is what travels: SENSITIVEWORDSERV sends "sensitiveword".
     */
    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
