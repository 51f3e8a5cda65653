/* Stand-in for Mintegral's bid answer (the Mintegral SDK is not served): a token and a price in milli-units, and the win or loss notice. */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String bidToken;
    private final String price;
    private String notice = "";

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Only recorded here; Mintegral reports wins to its server.
     */
    public void sendWinNotice(Context context) {
        notice = "win";
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        notice = "loss " + code.code;
    }

    public String getNotice() {
        return notice;
    }
}
