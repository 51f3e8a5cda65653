package com.common.common.store;

import storeconfig.StoreCallback;

/** The common store's set-up: it keeps the app's callback, through which it logs and reaches the context. */
public class CMStore {
    private static StoreCallback callback;

    public static void init(android.content.Context context, StoreCallback storeCallback) {
        // The callback must be non-null, since it is used at once to log. A later init replaces
        // it.
        callback = storeCallback;
        callback.log("COM-CMStore", "init, debug: " + callback.isDebug());
    }

}
