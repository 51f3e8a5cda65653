/*
 * Forwards photo picking from the album or camera, and registration of the pick launcher on an
 * activity, to a PhotoPickProvider found in ProviderRegistry. The provider is cached in a static
 * field after the first successful lookup, and each call is skipped when none is registered.
 */
package app.statistic;

import android.app.Activity;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import app.route.ProviderRegistry;

public class PhotoPickHelper {
    private static PhotoPickProvider provider;

    private static PhotoPickProvider getProvider() {
        if (provider == null) {
            provider = ProviderRegistry.getInstance().getProvider(PhotoPickProvider.class);
        }
        return provider;
    }

    public static void pickFromAlbum(Activity activity, PhotoPickCallBack callBack) {
        // getProvider fills the static field, which is why the next line can use provider
        // directly.
        if (getProvider() != null) {
            provider.pickPicFromAlbum(activity, true, callBack);
        }
    }

    public static void pickFromCamera(Activity activity, PhotoPickCallBack callBack) {
        if (getProvider() != null) {
            provider.pickPicFromCamera(activity, true, callBack);
        }
    }

    public static void unregisterLauncher(Activity activity) {
        if (getProvider() != null) {
            provider.unregisterPickLauncher(activity);
        }
    }

    public static void registerLauncher(Activity activity) {
        if (getProvider() != null) {
            provider.registerPickLauncher(activity);
        }
    }
}
