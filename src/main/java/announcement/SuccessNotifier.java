/*
 * Runnable that ImageDownloadTask posts to the UI thread after a download, handing the callback
 * the saved image name.
 */
package announcement;

public class SuccessNotifier implements Runnable {
    public final ImageDownloadTask owner;

    public SuccessNotifier(ImageDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onSuccess(owner.imageName);
        }
    }
}
