package policy;

import app.core.UserAppHelper;

/** The device-id policy: after the splash, the cached device id is dropped and read afresh. */
public class DevIdPolicy {
    public static void reset() {
        // The field is static, so every caller in the process sees null after this.
        UserAppHelper.pageName = null;
    }
}
