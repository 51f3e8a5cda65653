/* Stand-in for BidMachine's interstitial request (the BidMachine SDK is not served). */
package io.bidmachine.interstitial;

import io.bidmachine.AdRequest;
import io.bidmachine.RequestBuilder;

public class InterstitialRequest extends AdRequest {
    private InterstitialRequest(double priceFloor) {
        super(priceFloor);
    }

    public static class Builder extends RequestBuilder {
        public InterstitialRequest build() {
            return new InterstitialRequest(priceFloor);
        }
    }
}
