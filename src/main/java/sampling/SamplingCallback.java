package sampling;

import java.util.HashMap;

/** Where TaskExecutor logs and sends its sampled thread reports. */
public interface SamplingCallback {
    void log(String method, String msg);

    /**
     * Each call hands over one sampled thread report as a key-value map.
     */
    void onReport(HashMap<String, Object> map);
}
