package callback;

/** Told the user id of a third-party login, or null when there is none. */
public interface ReferrerCallback {
    /**
     * Implementations must accept null, which means there is no login.
     */
    void onReferrer(String userId);
}
