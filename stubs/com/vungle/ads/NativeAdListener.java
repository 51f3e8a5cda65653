/* Stand-in for Vungle's NativeAdListener (the Vungle SDK is not served). */
package com.vungle.ads;

public interface NativeAdListener extends BaseAdListener {
}
