/* Stand-in for BidMachine's banner sizes (the BidMachine SDK is not served). */
package io.bidmachine.banner;

public enum BannerSize {
    Size_320x50(320, 50);

    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
