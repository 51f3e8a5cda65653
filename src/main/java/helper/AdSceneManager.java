package helper;

import java.util.HashMap;
import java.util.Map;

/** The scene each ad zone code is shown in, and the zone codes' numbers and show timeouts. */
public class AdSceneManager {
    private static final AdSceneManager instance = new AdSceneManager();
    private final Map<String, String> scenes = new HashMap<>();

    public static AdSceneManager getInstance() {
        return instance;
    }

    public void setScene(String adzCode, String scene) {
        scenes.put(adzCode, scene);
    }

    public Object getSceneAdzCode(String adzCode) {
        String scene = scenes.get(adzCode);
        // An unknown code gives "", never null.
        return scene == null ? "" : scene;
    }

    /** The zone code's number, the same for the same code. */
    public int getAdzCodeNum(String adzCode) {
        // Masked to the low 16 bits, so the result is always 0 to 65535 and null gives 0.
        // Different codes can share a number.
        return adzCode == null ? 0 : adzCode.hashCode() & 0xffff;
    }

    /** The show timeout in ms: the zone's seconds, ten when unset. */
    public long getShowOutTime(int showTimeOutSeconds) {
        // Zero or negative means unset: 5 gives 5000 and 0 gives 10000. The 1000L makes the
        // product a long.
        return (showTimeOutSeconds > 0 ? showTimeOutSeconds : 10) * 1000L;
    }

    public void updateSceneAdzCode(HashMap<String, Object> params, int upType) {
        params.put("up_type", upType);
    }

    /** The first interstitial or video zone. */
    public boolean isInt1OrVideo1(String adzCode) {
        return "INTERSTITAL1".equals(adzCode) || "VIDEO1".equals(adzCode);
    }
}
