package com.common.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import app.util.DevLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The program's start under Robolectric: UserApp is created from the manifest, the example game is
 * started and the main looper runs for a bounded time, with the SDK's log on stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    public static ActivityController<ExampleGame> start() {
        // The SDK's own debug switch, so that its log shows from here on.
        SharedPreferencesUtil.getInstance().setString("apptool_log", "true");
        DevLog.init(RuntimeEnvironment.getApplication());
        ActivityController<ExampleGame> game = Robolectric.buildActivity(ExampleGame.class).setup();
        ShadowLooper.idleMainLooper(Long.getLong("start.seconds", 2L) * 1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        return game;
    }

    @Test
    public void startsUserAppAndTheGame() {
        ActivityController<ExampleGame> game = start();
        assertSame(RuntimeEnvironment.getApplication(), UserApp.curApp());
        assertTrue(game.get().getGameGLSurfaceView() != null);
        assertSame(game.get(), game.get().getAct());
    }
}
