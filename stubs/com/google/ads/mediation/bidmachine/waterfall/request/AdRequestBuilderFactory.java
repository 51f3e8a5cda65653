/*
 * Stand-in for the BidMachine AdMob adapter's request factory base (that adapter is not served):
 * the AdMob waterfall hands a factory its mediation config and the BidMachine extras; configure
 * gives the builder the extras' price floor ("price_floor").
 */
package com.google.ads.mediation.bidmachine.waterfall.request;

import android.os.Bundle;

import com.google.ads.mediation.bidmachine.common.AdRequestListener;

import io.bidmachine.RequestBuilder;

public abstract class AdRequestBuilderFactory<D, R> {
    public abstract void create(D data, Bundle extraParams, AdRequestListener<R> adRequestListener);

    protected <B extends RequestBuilder> B configure(B builder, Bundle extraParams) {
        if (extraParams.containsKey("price_floor")) {
            builder.setPriceFloor(extraParams.getDouble("price_floor"));
        }
        return builder;
    }
}
