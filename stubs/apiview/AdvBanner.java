/*
 * Stand-in for the in-house ("Adv") ad SDK's banner, which cannot be had: a plain banner view that
 * fills at once with a house creative and tells when it is shown and clicked.
 */
package apiview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import apicallback.AdvListener;

public class AdvBanner extends TextView {
    private final AdvListener listener;
    private final String pid;

    public AdvBanner(Context context, int apiId, String appId, String pid, AdvListener listener) {
        super(context);
        this.listener = listener;
        this.pid = pid;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        setOnClickListener(v -> listener.onClicked(this));
    }

    public void setRotate(boolean rotate) {
    }

    public void showClose(boolean show) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRecieveSuccess(this, "house-" + pid, false);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onDisplayed(this);
    }

    public void onDestroy() {
    }
}
