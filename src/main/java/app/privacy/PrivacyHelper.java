package app.privacy;

import app.consent.ConsentHelper;
import app.core.UserAppHelper;

/** Whether the device id may be sent: outside the EEA, or with the user's consent to data use. */
public class PrivacyHelper {
    public static boolean isDeviceIdAllowed() {
        // Consent is checked only inside the EEA. Outside it, this is always true.
        return !ConsentHelper.isInEea() || ConsentHelper.hasConsentForDataUsage(UserAppHelper.getApplicationContextValue());
    }
}
