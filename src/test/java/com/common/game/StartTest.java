package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.UserAppHelper;
import app.onlineconfig.OnlineConfigManager;
import app.util.DevLog;

/**
 * The program's start under Robolectric: the stand-in server is started, UserApp is created from
 * the manifest, the example game is started and the main looper runs for a bounded time, with the
 * SDK's log on stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start().config.put("age_view_close", "1");
    }

    public static ActivityController<ExampleGame> start() {
        // The SDK's own debug switch, so that its log shows from here on.
        SharedPreferencesUtil.getInstance().setString("apptool_log", "true");
        DevLog.init(RuntimeEnvironment.getApplication());
        // The player grants the permission the launch chain asks for.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<ExampleGame> game = Robolectric.buildActivity(ExampleGame.class).setup();
        ShadowLooper.idleMainLooper(Long.getLong("start.seconds", 2L) * 1000, TimeUnit.MILLISECONDS);
        return game;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    @Test
    public void startsUserAppTheGameAndTheOnlineConfig() {
        ActivityController<ExampleGame> game = start();
        assertSame(RuntimeEnvironment.getApplication(), UserApp.curApp());
        assertSame(game.get(), game.get().getAct());
        assertTrue(await(() -> OnlineConfigManager.getInstance().isOnline()));
        assertEquals("1", OnlineConfigManager.getInstance().getParam("age_view_close"));
        // The load state reaches the game through its callback 83.
        assertTrue(await(() -> ExampleGame.received.contains("83")));
        // The launch tasks and the game activity's interceptor chain ran to their end.
        assertTrue(await(() -> UserAppHelper.getInstance().isAllTasksDone() && UserAppHelper.isInitialized()));
    }
}
