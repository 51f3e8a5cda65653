/*
 * Picks a photo from the album or the camera, optionally cropped, and answers through
 * PhotoPickCallBack; pick launchers are registered and unregistered for each activity.
 */
package com.common.route.photopick;

import android.app.Activity;

/** Route to the photo-picking module. */
public interface PhotoPickProvider {
    void pickPicFromAlbum(Activity activity, boolean crop, PhotoPickCallBack callBack);

    void pickPicFromCamera(Activity activity, boolean crop, PhotoPickCallBack callBack);

    void unregisterPickLauncher(Activity activity);

    void registerPickLauncher(Activity activity);
}
