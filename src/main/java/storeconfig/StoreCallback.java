package storeconfig;

import android.content.Context;

/** What the common store asks of the app: debug flag, logging and the context. */
public interface StoreCallback {
    /**
     * The store takes its debug switch from the app through this.
     */
    boolean isDebug();

    void log(String tag, String msg);

    Context getContext();
}
