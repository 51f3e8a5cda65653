/*
 * Requests announcement info from the server and resolves announcement images to locally cached
 * files. getAnnouncementInfo fills a request from build flags, channel, clock, identity, locale
 * and app version, then passes it to NetClient.postRequest with the caller's callback. loadImage
 * derives a file name with getImgName and answers at once when that PNG-named file already exists
 * in the external files directory. Otherwise it queues an ImageDownloadTask that writes the same
 * file, and in both cases the callback runs on the Activity's UI thread.
 */
package announcement;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppType;
import com.common.common.announcement.net.AnnouncementGetInfoRequest;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.LocaleUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import app.core.ReflectConstants;
import app.core.UserAppHelper;
import executor.TaskExecutor;
import app.util.AppIdentityUtil;
import app.util.AppVersion;
import app.util.ChannelUtil;
import app.util.DevLog;

public class AnnouncementNetUtil {

    private static String TAG = "AnnouncementNetUtil";

    /**
     * 获取公告信息
     */
    public static void getAnnouncementInfo(Context context, LoadCallback<AnnouncementGetInfoResponse> callback) {

        //公告信息获取请求参数
        AnnouncementGetInfoRequest request = new AnnouncementGetInfoRequest();

        //根据 IsBuildTest 设置公告状态
        if (ReflectConstants.getBoolean("IsBuildTest", false)) {
            // Test builds send state 1 and all others send state 2; a missing IsBuildTest flag
            // reads as false.
            request.setAnnouncementState(1);
        } else {
            request.setAnnouncementState(2);
        }

        //渠道号
        request.setChannelCode(ChannelUtil.getInstance().getSavedChannel());

        //获取当前的时间戳(毫秒单位)
        request.setCtime(System.currentTimeMillis());

        //aid，SDK 与游戏工程取值不同
        if(AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            // SDK builds send the union id from the application context; other app types send the
            // stored user id.
            request.setAid(AppIdentityUtil.getUnionId(UserAppHelper.getApplicationContextValue()));
        }else {
            request.setAid(UserAppHelper.getUserId());
        }

        //设置语言
        request.setLanguageCode(LocaleUtils.getInstance().getLanguageCode(UserAppHelper.getApplicationContextValue()));

        //设置版本
        request.setVersionNo(AppVersion.getInstance().getVersionNo(context));

        Type typeToken = new TypeToken<AnnouncementGetInfoResponse>() {
        }.getType();

        // With an empty base the URL is the action path alone, and the empty value and key add no
        // extra form field.
        NetClient.postRequest(request, "", "/AnnouncementServ/announcement/getInfo", typeToken, "", "", callback);
    }

    /**
     * 自定义图片加载工具，已缓存时直接回调，否则下载到本地
     *
     * @param emptyName url 中不含 "/" 时使用的文件名，一般文件名由url截取而来
     */

    public static void loadImage(final Context context, String url, final String emptyName, final LoadCallback<String> callback) {

        // Concatenation turns a null url into the text "null", which has no slash, so getImgName
        // then returns emptyName.
        final String imgUri = "" + url;
        long start = System.currentTimeMillis();
        final String imgName = getImgName(imgUri, emptyName);
        File dir = context.getExternalFilesDir(null);
        // The file is always named .png whatever the source format; ImageDownloadTask writes this
        // same path, so the two must change together.
        File dst_file = new File(dir, imgName + ".png");
        if (dst_file.exists()) {
            //已缓存到本地，获取完成
            DevLog.logDebug("COM-AnnouncementProvider", "gap:" + (System.currentTimeMillis() - start));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(imgName);
                    }
                }
            });
            return;
        }
        TaskExecutor.submit(new ImageDownloadTask("announcement-AnnouncementNetUtil", imgUri, context, imgName, start, callback, emptyName));
    }
    /**
     * Returns the last path segment with its extension stripped, or imgName unchanged when the URL
     * has no slash. For example, "a/b/banner.jpg" gives "banner", and "a/b/pic.v2.webp" cuts at
     * the first dot to give "pic". "a/b/.cfg" keeps ".cfg" because its dot is at index 0, and
     * "x.png.bak" becomes "x.bak" since every .png is removed.
     */
    public static String getImgName(String imgUrl, String imgName) {
        log("getImgName---path:" + imgUrl);
        if (imgUrl.contains("/")) {
            String arr[] = imgUrl.split("/");
            if (arr != null && arr.length > 0) {
                imgName = arr[arr.length - 1];
                if (imgName.contains(".jpg") || imgName.contains(".png")) {
                    imgName = imgName.replace(".jpg", "").replace(".png", "");
                } else if (imgName.contains(".")) {
                    int index = imgName.indexOf(".");
                    if (index > 0) {
                        imgName = imgName.substring(0, index);
                    }
                }
            }
        }
        log("getImgName---result:" + imgName);
        return imgName;
    }

    private static void log(String msg) {
        DevLog.logDebug(TAG, TAG + "---" + msg);
    }

}
