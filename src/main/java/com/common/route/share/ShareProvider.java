package com.common.route.share;

/** Route to sharing the app on a platform. */
public interface ShareProvider {
    void init();

    void shareApp(int platform, String title, String content, String webUrl, String[] fileList, int flags);

    /**
     * Overload without flags; fileList holds the paths of files to share.
     */
    void shareApp(int platform, String title, String content, String webUrl, String[] fileList);
}
