package app.permission;

/** Told when the permissions asked for are granted. */
public interface PermissionCallback {
    /**
     * This interface has no denial method, so a refusal is never reported.
     */
    void onGranted();
}
