package com.common.route.photopick;

/** The picked photo's path, or null when none was picked. */
public interface PhotoPickCallBack {
    /**
     * Check path for null before use; null means nothing was picked.
     */
    void onPickResult(String path);
}
