/* Stand-in for Mintegral's BannerSize (the Mintegral SDK is not served). */
package com.mbridge.msdk.out;

public class BannerSize {
    public static final int STANDARD_TYPE = 1;
    public static final int DEV_SET_TYPE = 5;

    public final int type;
    public final int width;
    public final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
