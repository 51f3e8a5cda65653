/* Stand-in for BidMachine's banner request (the BidMachine SDK is not served). */
package io.bidmachine.banner;

import io.bidmachine.AdRequest;
import io.bidmachine.RequestBuilder;

public class BannerRequest extends AdRequest {
    private final BannerSize size;

    private BannerRequest(double priceFloor, BannerSize size) {
        super(priceFloor);
        this.size = size;
    }

    public BannerSize getSize() {
        return size;
    }

    public static class Builder extends RequestBuilder {
        private BannerSize size;

        public Builder setSize(BannerSize size) {
            this.size = size;
            return this;
        }

        public BannerRequest build() {
            return new BannerRequest(priceFloor, size);
        }
    }
}
