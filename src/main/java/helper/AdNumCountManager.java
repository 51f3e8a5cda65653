/*
 * Keeps one ad event counter per key in shared preferences under the "ad_num_count" tag, so the
 * counts survive app restarts.
 */
package helper;

import com.common.common.utils.SharedPreferencesUtil;

/** Counts of ad events by key, kept across launches. */
public class AdNumCountManager {
    private static final AdNumCountManager instance = new AdNumCountManager();

    public static AdNumCountManager getInstance() {
        return instance;
    }

    public void setNumCount(String key) {
        // Reads the stored count, which is 0 when absent, and writes it back plus one; the first
        // call for a key stores 1.
        SharedPreferencesUtil.getInstance().setIntWithTag("ad_num_count", key, getNumCount(key) + 1);
    }

    public int getNumCount(String key) {
        return SharedPreferencesUtil.getInstance().getIntWithTag("ad_num_count", key, 0);
    }
}
