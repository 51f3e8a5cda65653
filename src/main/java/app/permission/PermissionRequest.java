package app.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the SDK needs that the user has not granted,
 * through a headless fragment that receives the answer; the callback is told once all are granted.
 */
public class PermissionRequest {
    private static final String[] RUNTIME = {android.Manifest.permission.READ_PHONE_STATE};

    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // Any denial returns without a word, so the callback is never told of a
                    // refusal.
                    return;
                }
            }
            // With an empty grantResults the loop passes and the callback is still told granted.
            callback.onGranted();
        }
    }

    public static void request(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : RUNTIME) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, the callback runs at once on the caller's thread and no
        // fragment is added.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment right away, and requestPermissions needs it attached to
        // its activity.
        activity.getFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
        // The result handler ignores the request code, so this fragment must ask for nothing else.
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }
}
