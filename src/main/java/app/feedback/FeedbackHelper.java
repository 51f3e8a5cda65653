package app.feedback;

import android.content.Context;
import android.content.Intent;

import device.DeviceInfoSource;

/** User feedback: Android's send chooser, with the device and app info filled in. */
public class FeedbackHelper {
    public static void showFeedback(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, DeviceInfoSource.getInfo());
        Intent chooser = Intent.createChooser(send, null);
        // Needed when context is not an activity, such as the application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
