/*
 * Downloads one image over HTTP on a background executor and saves it under the external files
 * directory as imageName plus .png. That is the same path AnnouncementNetUtil.loadImage checks as
 * its cache. Success posts a SuccessNotifier and failure posts an onFailed call, both to the
 * Activity's UI thread, and the streams are closed in finally either way.
 */
package announcement;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import executor.BackgroundTask;
import app.util.DevLog;

/**
 * 图片下载任务，下载图片并写入本地文件
 */
public class ImageDownloadTask extends BackgroundTask {
    public final String url;
    /**
     * Must be an Activity, since results are delivered with runOnUiThread.
     */
    public final Context context;
    public final String imageName;
    /**
     * Time the load began, used only to log elapsed milliseconds.
     */
    public final long startTime;
    public final LoadCallback<String> callback;
    /**
     * Passed back as the onFailed message.
     */
    public final String fallbackName;

    public ImageDownloadTask(String name, String url, Context context, String imageName, long startTime, LoadCallback<String> callback, String fallbackName) {
        super(name);
        this.url = url;
        this.context = context;
        this.imageName = imageName;
        this.startTime = startTime;
        this.callback = callback;
        this.fallbackName = fallbackName;
    }

    @Override
    public void execute() {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it takes
            // the same failure path as a network error.
            URL pictureUrl = new URL(url);
            //创建HttpURLConnection
            conn = (HttpURLConnection) pictureUrl.openConnection();
            // Only the connect phase is bounded, to 5 seconds; no read timeout is set.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            //输入到指定文件
            File dir = context.getExternalFilesDir(null);
            File dst_file = new File(dir, imageName + ".png");
            // Any status other than 200 becomes an IOException, so it shares the delete-and-fail
            // path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("image download status " + conn.getResponseCode());
            } else {
                fos = new FileOutputStream(dst_file);
                byte[] buffer = new byte[1024];
                int len = 0;
                //保存图片
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                //获取完成
                DevLog.logDebug("COM-AnnouncementProvider", "gap:" + (System.currentTimeMillis() - startTime));
                ((Activity) context).runOnUiThread(new SuccessNotifier(this));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed download leaves no file behind to count as cached.
            new File(context.getExternalFilesDir(null), imageName + ".png").delete();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // The failure code is always "-1", and concatenation turns a null
                        // fallbackName into the text "null".
                        callback.onFailed("-1", "" + fallbackName);
                    }
                }
            });
        } finally {
            //释放资源
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
