package analytics;

import com.common.common.ErrorReporter;

import app.util.ConvertUtil;
import app.util.DurationTracker;

public class EventTracker {

    public static String encodedText1 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText2 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText3 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText4 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText5 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText6 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText7 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText8 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText9 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String encodedText10 = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});

    private static String configKey = Crypto.StringDecoder.decode(new byte[]{}, new byte[]{});

    private static boolean enabled = ConvertUtil.toInt(ErrorReporter.getOnlineConfigParams(configKey),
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
