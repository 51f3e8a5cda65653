/*
 * Reads an on/off switch once, when the class is loaded, and uses it to gate timing calls.
 * trackEvent starts a DurationTracker measurement for the given string and trackWarning stops one,
 * and both do nothing while the switch is off. The switch comes from ErrorReporter's online config
 * under configKey and is parsed as an integer with 0 as the fallback.
 */
package analytics;

import com.common.common.ErrorReporter;

import app.util.EncodeUtil;
import app.util.DurationTracker;

public class EventTracker {

    public static String encodedText1 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText2 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText3 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText4 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText5 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText6 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText7 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText8 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText9 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText10 = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});

    private static String configKey = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Evaluated once during static initialisation, so a later config change has no effect until
     * the class is loaded again; any nonzero value enables tracking. configKey must stay declared
     * above this field, or it would still be null when read here.
     */
    private static boolean enabled = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams(configKey),
            0) != 0;

    public EventTracker() {

    }

    public static void trackEvent(String line) {

        if (enabled) {
            DurationTracker.getInstance().markStart(line);
        }
    }

    public static void trackWarning(String line) {
        if (enabled)
            DurationTracker.getInstance().stop(line);
    }
}
