/*
 * Builds the JSON text sent to the bidding server; the two public methods differ only in the type
 * field. Bidders come out in the map's iteration order, which ConcurrentHashMap does not fix.
 */
package bidding.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adconfig.AdConfigManager;
import bid.BidResult;

/** The bidding server's request: the app, the auction type and each bidder's platform id with its floor price. */
public class BidPayloadBuilder {
    public static String getPayload(ConcurrentHashMap<Integer, BidResult> bidders) {
        return build(bidders, "s2s");
    }

    public static String getBKSPayload(ConcurrentHashMap<Integer, BidResult> bidders) {
        return build(bidders, "bks");
    }

    private static String build(ConcurrentHashMap<Integer, BidResult> bidders, String type) {
        JsonObject payload = new JsonObject();
        payload.addProperty("appId", AdConfigManager.getInstance().appId);
        payload.addProperty("type", type);
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, BidResult> entry : bidders.entrySet()) {
            JsonObject bidder = new JsonObject();
            bidder.addProperty("platId", entry.getKey());
            // The floor is the BidResult's price, so key 3 with price 0.5 becomes
            // {"platId":3,"floor":0.5}.
            bidder.addProperty("floor", entry.getValue().price);
            list.add(bidder);
        }
        payload.add("bidders", list);
        return payload.toString();
    }
}
