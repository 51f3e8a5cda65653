package adnetwork;

/** The new ad events, by the report's step (2 fill, 3 show, 4 click, 5 close, 6 request error, 7 show error). */
public class AdNetworkDefaults {
    public static int defaultNetworkId = 4;
    public static String[] emptyNames = {"", "ad_request", "ad_fill", "ad_show", "ad_click", "ad_close", "ad_request_fail", "ad_show_fail"};
}
