package util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A transparent view over the whole activity while a full-screen ad shows: it keeps touches from
 * the game, and the first touch on it, which only comes once the ad has gone, closes the ad.
 */
public class FullScreenViewUtil {
    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }

    private final Context context;
    private View blocker;

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final FullScreenCloseListener listener) {
        // Any earlier blocker goes first, so at most one covers the activity.
        removeFullScreenView();
        blocker = new FrameLayout(context);
        blocker.setOnTouchListener((View v, MotionEvent event) -> {
            // Only the press closes; returning true consumes every touch so none reach the game.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Removed before the listener runs, so a blocker the listener adds is not taken
                // down.
                removeFullScreenView();
                listener.onTouchCloseAd();
            }
            return true;
        });
        ((Activity) context).addContentView(blocker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (blocker != null && blocker.getParent() instanceof ViewGroup) {
            ((ViewGroup) blocker.getParent()).removeView(blocker);
        }
        blocker = null;
    }
}
