/* Stand-in for InMobi's init listener (the InMobi SDK is not served): null means started. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
