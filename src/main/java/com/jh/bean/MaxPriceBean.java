package com.jh.bean;

/** A MAX fill's price facts: the platform that won, the second price, its backup and the zone platform. */
public class MaxPriceBean {
    private final int maxPriceSuccessPlat;
    private final double secondBidPrice;
    private final double secondBidPriceBackUp;
    private final int priceAdzPlat;

    /**
     * All four values are fixed here. The bean has no setters, so a changed price needs a new
     * bean.
     */
    public MaxPriceBean(int maxPriceSuccessPlat, double secondBidPrice, double secondBidPriceBackUp, int priceAdzPlat) {
        this.maxPriceSuccessPlat = maxPriceSuccessPlat;
        this.secondBidPrice = secondBidPrice;
        this.secondBidPriceBackUp = secondBidPriceBackUp;
        this.priceAdzPlat = priceAdzPlat;
    }

    public int getMaxPriceSuccessPlat() {
        return maxPriceSuccessPlat;
    }

    public double getSecondBidPrice() {
        return secondBidPrice;
    }

    public double getSecondBidPriceBackUp() {
        return secondBidPriceBackUp;
    }

    public int getPriceAdzPlat() {
        return priceAdzPlat;
    }
}
