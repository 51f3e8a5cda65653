/*
 * Parses the bidding server's answer into bids; the S2S and BKS forms share one parser.
 */
package bidding.remote;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import bidder.BidResult2;

/** The bidding server's answers: {"bids":[{"platId":..,"price":..}]}; null when there is none or it is not JSON. */
public class DeviceInfoUtils {
    public static List<BidResult2> getS2SResponseList(String json) {
        return bids(json);
    }

    public static List<BidResult2> getBKSResponseList(String json) {
        return bids(json);
    }

    private static List<BidResult2> bids(String json) {
        try {
            // A missing "bids" key gives null, and a body that is not a JSON object throws inside
            // the try and also gives null.
            return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("bids"), new TypeToken<List<BidResult2>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
