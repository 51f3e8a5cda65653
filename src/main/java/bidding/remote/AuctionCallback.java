package bidding.remote;

import java.util.List;

import bidder.BidResult2;

/** The end of a remote auction: the server's bids, or null when it failed or timed out. */
public interface AuctionCallback {
    /**
     * Implementations must handle null as well as an empty list.
     */
    void onAuctionBack(List<BidResult2> bidders);
}
