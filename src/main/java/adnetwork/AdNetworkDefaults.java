package adnetwork;

/**
 * The maker's table of the new ad events' names, indexed by the report's step (up to 7), and the
 * step the show timeout goes out as. The names are hidden: every entry is blank.
 */
public class AdNetworkDefaults {
    public static int defaultNetworkId = 4;
    /**
     * Eight entries, steps 0 to 7; a step of 8 or more is out of range.
     */
    public static String[] emptyNames = {"", "", "", "", "", "", "", ""};
}
