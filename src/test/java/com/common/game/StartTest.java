package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.core.UserAppHelper;
import app.onlineconfig.OnlineConfigManager;
import app.util.DevLog;

/**
 * The program's start under Robolectric (the README's start command runs it): the stand-in server
 * is started, UserApp is created from the manifest, the example game is started and the main looper
 * runs for a bounded time, with the SDK's log on stdout.
 */
public class StartTest extends SdkTest {

    @Test
    public void startsUserAppTheGameAndTheOnlineConfig() throws Exception {
        // The SDK's own debug switch, so that its log shows from here on.
        SharedPreferencesUtil.getInstance().setString("apptool_log", "true");
        DevLog.init(app());
        // The config's load ends before the game starts (as on a first start): its state (83) is kept for the game.
        Field listeners = OnlineConfigManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        Object loadState = listeners.get(OnlineConfigManager.getInstance());
        // The private names listeners and gameInitialized are reached by reflection, so renaming
        // either in OnlineConfigManager fails this test.
        Field gameStarted = loadState.getClass().getDeclaredField("gameInitialized");
        gameStarted.setAccessible(true);
        gameStarted.set(loadState, false);
        boolean[] loaded = {false};
        OnlineConfigManager.getInstance().addConfigSuccessListener(() -> loaded[0] = true);
        OnlineConfigManager.getInstance().refreshConfig();
        // This waits for the load alone, so the game started below finds the load already ended.
        assertTrue(await(() -> loaded[0]));
        // Cleared so that the check for 83 below sees only what this start delivers.
        ExampleGame.received.clear();
        ActivityController<ExampleGame> game = startGame();
        // Set the system property start.seconds to keep the looper running longer with the log
        // shown; it defaults to 2.
        ShadowLooper.idleMainLooper(Long.getLong("start.seconds", 2L), TimeUnit.SECONDS);
        assertSame(app(), UserApp.curApp());
        // The game activity must be the very one the SDK holds as its current activity.
        assertSame(game.get(), game.get().getAct());
        assertTrue(await(() -> OnlineConfigManager.getInstance().isOnline()));
        assertEquals("1", OnlineConfigManager.getInstance().getParam("age_view_close"));
        // The load state reaches the game through its callback 83, once its view is set.
        assertTrue(await(() -> ExampleGame.received.contains("83")));
        // The launch tasks and the game activity's interceptor chain ran to their end.
        assertTrue(await(() -> UserAppHelper.getInstance().isAllTasksDone() && UserAppHelper.isInitialized()));
    }
}
