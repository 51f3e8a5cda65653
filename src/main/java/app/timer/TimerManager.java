package app.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A one-minute tick on the main thread with the app's run time so far, in seconds. */
public class TimerManager {
    public interface TickListener {
        void onTick(Long duration, int increaseSecond);
    }

    private static final int TICK_SECONDS = 60;
    private static final TimerManager instance = new TimerManager();
    private final List<TickListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration;

    public static TimerManager getInstance() {
        return instance;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // duration counts only ticks that ran, so it grows by 60 per tick and does not move
            // while no tick is posted.
            duration += TICK_SECONDS;
            // Iterating a copy lets a listener add another listener during onTick.
            for (TickListener listener : new ArrayList<>(listeners)) {
                listener.onTick(duration, TICK_SECONDS);
            }
            handler.postDelayed(this, TICK_SECONDS * 1000L);
        }
    };

    /** Adds a listener; the next tick comes one period after this. */
    public void addTickListener(TickListener listener) {
        listeners.add(listener);
        // Removing first keeps a single pending tick. Each new listener restarts the countdown,
        // which delays the next tick for everyone.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_SECONDS * 1000L);
    }
}
