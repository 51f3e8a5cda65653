package support;

import config.ConfigCenter;

/** Where the bidding servers are: the online "bid_s2s_root_url" and "bid_bks_root_url". */
public class BidConfig {
    private static final BidConfig instance = new BidConfig();

    public static BidConfig getInstance() {
        return instance;
    }

    /**
     * Looked up on every call, not kept here, so a changed online value reaches the next bid.
     */
    public String getBidS2SRootUrl() {
        return ConfigCenter.getValue("bid_s2s_root_url");
    }

    public String getBidBKSRootUrl() {
        return ConfigCenter.getValue("bid_bks_root_url");
    }
}
