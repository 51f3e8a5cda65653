package com.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import app.core.UserAppHelper;
import app.dispatch.DispatcherHolder;
import app.gamesdk.GameCallbackHelper;
import app.util.FileUtil;

/**
 * Shares through Android's share sheet: the title, text and link, with the files as images; the
 * game is then told the share was made for the platform (callback 84).
 */
public class ShareHelper {
    public void share(int platform, String title, String content, String webUrl, String[] fileList) {
        Activity activity = DispatcherHolder.getInstance().getCurrentActivity();
        // Without an activity the application context is used, which is why the chooser needs
        // FLAG_ACTIVITY_NEW_TASK below.
        Context context = activity != null ? activity : UserAppHelper.getApplicationContextValue();
        ArrayList<Uri> images = new ArrayList<>();
        if (fileList != null) {
            for (String path : fileList) {
                // A file outside the file provider's folders has no Uri and is skipped, as an empty path is.
                Uri uri = TextUtils.isEmpty(path) ? null : FileUtil.getUriForFile(context, new File(path));
                if (uri != null) {
                    images.add(uri);
                }
            }
        }
        Intent send = new Intent(images.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        send.setType(images.isEmpty() ? "text/plain" : "image/*");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The link goes after the content with one space, e.g. "Hi" and "x" give "Hi x"; with no
        // link the text is the content alone.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(webUrl) ? content : content + " " + webUrl);
        if (!images.isEmpty()) {
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            // Lets the receiving app read the content Uris.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(send, title);
        if (activity == null) {
            // Starting an activity from a non-activity context needs this flag.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // Called once the chooser is started, not after the user picks a target or finishes
        // sharing.
        GameCallbackHelper.getInstance().onAfterShareApp(platform);
    }
}
