/* Stand-in for BidMachine's rewarded request (the BidMachine SDK is not served). */
package io.bidmachine.rewarded;

import io.bidmachine.AdRequest;
import io.bidmachine.RequestBuilder;

public class RewardedRequest extends AdRequest {
    private RewardedRequest(double priceFloor) {
        super(priceFloor);
    }

    public static class Builder extends RequestBuilder {
        public RewardedRequest build() {
            return new RewardedRequest(priceFloor);
        }
    }
}
