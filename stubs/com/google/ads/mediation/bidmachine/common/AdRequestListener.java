/* Stand-in for the BidMachine AdMob adapter's request listener (that adapter is not served). */
package com.google.ads.mediation.bidmachine.common;

import io.bidmachine.utils.BMError;

public interface AdRequestListener<R> {
    void onSuccess(R request);

    void onError(BMError error);
}
