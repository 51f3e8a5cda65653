/* Stand-in for BidMachine's request builders (the BidMachine SDK is not served): the price floor they share. */
package io.bidmachine;

public abstract class RequestBuilder {
    protected double priceFloor;

    public void setPriceFloor(double priceFloor) {
        this.priceFloor = priceFloor;
    }
}
