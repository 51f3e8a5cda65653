/*
 * Holds the query fields for fetching announcements: a state, a channel code, ctime, aid, a
 * language code and a version number. Each setter only stores its value. If a setter is never
 * called, the int and long fields stay 0 and the String fields stay null.
 */
package com.common.common.announcement.net;

/** The announcement query; Gson writes these fields as the request's JSON. */
public class AnnouncementGetInfoRequest {
    private int announcementState;
    private String channelCode;
    private long ctime;
    private String aid;
    private String languageCode;
    private String versionNo;

    public void setAnnouncementState(int announcementState) {
        this.announcementState = announcementState;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
