/*
 * Lazily holds one value from DeviceIds behind a double-checked singleton.
 */
package app.util;

import android.text.TextUtils;

import app.device.DeviceIds;

public class ValueCache {

    private static volatile ValueCache instance;

    private String cachedValue;

    private ValueCache(){
    }

    public String getValue(){
        // Null or empty results are not kept, so DeviceIds is asked again on each call until it
        // returns non-empty text.
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = DeviceIds.getValue();
        }
        return cachedValue;
    }

    public static ValueCache getInstance() {
        if (instance == null) {
            synchronized (ValueCache.class){
                if (instance == null) {
                    instance = new ValueCache();
                }
            }
        }
        return instance;
    }
}
