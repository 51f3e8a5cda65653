/*
 * Lets a caller pick an image from the album or take one with the camera, and get back a file
 * path. registerPickLauncher adds one headless PickFragment under a fixed tag. Each pick method
 * looks that fragment up, stores the callback (and for the camera the target file) on it, and
 * starts the intent from it, so the answer comes back to its onActivityResult.
 * registerPickLauncher must run on the same activity before any pick, or the lookup yields null.
 */
package app.photopick;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.provider.MediaStore;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import java.io.File;

import app.util.FileUtil;

/**
 * Photo picking over Android's own intents: the album picker or the camera, whose result comes back
 * to a headless fragment that the activity registers.
 */
public class PhotoPicker implements PhotoPickProvider {
    private static final String TAG = "photo_pick";

    public static class PickFragment extends Fragment {
        private PhotoPickCallBack callBack;
        private File cameraFile;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The callback is cleared before it is called, so a result reaches it only once and a
            // later result is ignored.
            PhotoPickCallBack pending = callBack;
            callBack = null;
            if (pending == null) {
                return;
            }
            // A cancel or failure from either source reports null.
            if (resultCode != Activity.RESULT_OK) {
                pending.onPickResult(null);
            } else if (requestCode == 2) {
                pending.onPickResult(cameraFile.getAbsolutePath());
            } else {
                pending.onPickResult(data == null ? null : FileUtil.getFileAbsolutePath(getActivity(), data.getData()));
            }
        }
    }

    private static PickFragment fragment(Activity activity) {
        return (PickFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    @Override
    public void registerPickLauncher(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // The tag check keeps a second call from adding a second fragment.
        if (manager.findFragmentByTag(TAG) == null) {
            manager.beginTransaction().add(new PickFragment(), TAG).commitNow();
        }
    }

    @Override
    public void unregisterPickLauncher(Activity activity) {
        PickFragment fragment = fragment(activity);
        if (fragment != null) {
            activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
    }

    @Override
    public void pickPicFromAlbum(Activity activity, boolean crop, PhotoPickCallBack callBack) {
        PickFragment fragment = fragment(activity);
        fragment.callBack = callBack;
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    public void pickPicFromCamera(Activity activity, boolean crop, PhotoPickCallBack callBack) {
        PickFragment fragment = fragment(activity);
        fragment.callBack = callBack;
        // The millisecond time gives each capture a new file name in the game directory.
        fragment.cameraFile = new File(FileUtil.getGameDirectory(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(activity, fragment.cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, 2);
    }
}
