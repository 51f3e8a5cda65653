package bid;

/** A platform's bid: its price. */
public class BidResult {
    /**
     * This is sent as the bidder's floor price in the bidding server's request.
     */
    public double price;
}
