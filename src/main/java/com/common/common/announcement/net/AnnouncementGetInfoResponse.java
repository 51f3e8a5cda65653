package com.common.common.announcement.net;

import com.common.pay.NetResultBean;

import java.util.List;

/** The announcements in force for the query, as the announcement service answers them. */
public class AnnouncementGetInfoResponse extends NetResultBean {
    /**
     * Only title and imgUrl have getters. id and content are filled from the reply but are not
     * readable through this class.
     */
    public static class Announcement {
        private String id;
        private String title;
        private String content;
        private String imgUrl;

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

    private List<Announcement> data;

    public List<Announcement> getData() {
        return data;
    }
}
