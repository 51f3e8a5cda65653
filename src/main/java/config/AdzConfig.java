package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An ad zone: its id, type (0 banner, 1 interstitial, 4 video), code, timings, rotation and platforms. */
public class AdzConfig {
    public String adzId;
    public int adzType;
    public String adzCode;
    public double countDown;
    public int showTimeOut;
    public int adzUnionType;
    public String timesLimit;
    public String setId;
    public String flowGroupId;
    public String rotaId;
    public String reqOpzRule;
    /**
     * The maps and the list start empty, not null, so callers can read them without a null check
     * unless a field is replaced.
     */
    public Map<String, String> customParams = new HashMap<>();
    public Map<String, String> priceFilterMap = new HashMap<>();
    public List<AdPlatConfig> plats = new ArrayList<>();
}
