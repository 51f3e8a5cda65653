package config;

/** One ad platform of a zone: its id, its ids at the network ("appId,placementId"), share, order, group, price and bidding. */
public class AdPlatConfig {
    /**
     * Public mutable fields filled from config. Unset ones keep Java's defaults of 0 and null.
     */
    public int platId;
    public String adIdVals;
    public double percent;
    public int priority;
    public int groupId;
    public double price;
    /** The child platform's report id. */
    public String virId;
    /** "c2s", "wtf" or "s2s" for a bidding platform; empty for the waterfall. */
    public String bidType;
}
