/* Stand-in for BidMachine's ad request (the BidMachine SDK is not served): what a builder made. */
package io.bidmachine;

public class AdRequest {
    private final double priceFloor;

    protected AdRequest(double priceFloor) {
        this.priceFloor = priceFloor;
    }

    public double getPriceFloor() {
        return priceFloor;
    }
}
