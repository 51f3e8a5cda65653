package bidder;

/** A bid the bidding server returned: the platform it is for and its price. */
public class BidResult2 {
    /**
     * The field names must match the JSON keys Gson reads from the server's bids.
     */
    public int platId;
    public double price;
}
