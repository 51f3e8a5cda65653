package com.common.game;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.common.standin.StandInServer;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.onlineconfig.OnlineConfigManager;

/** Tests run the program as it starts: the stand-in server, then UserApp from the manifest. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        // StartTest expects this value to come back through the app's own config fetch.
        server.config.put("age_view_close", "1");
    }

    /** Each test has app folders of its own, but FileProvider keeps the first ones it saw for the process. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // The private static field is found by name, so a FileProvider that renames it makes every
        // test here throw NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the example game, with the permission the launch chain asks for granted. */
    protected static ActivityController<ExampleGame> startGame() {
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<ExampleGame> game = Robolectric.buildActivity(ExampleGame.class).setup();
        // Gives the work posted during start two seconds of looper time before callers check
        // anything.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return game;
    }

    /** Puts a value in the stand-in server's online config and waits until the app has fetched it. */
    protected static void config(String key, String value) {
        server.config.put(key, value);
        OnlineConfigManager.getInstance().refreshConfig();
        assertTrue(await(() -> value.equals(OnlineConfigManager.getInstance().getParam(key))));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean await(BooleanSupplier condition) {
        // At most 200 rounds: the looper's clock moves 10 s in all (200 × 50 ms), and the real
        // sleeps let other threads catch up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more, so a condition met in the last round still counts.
        return condition.getAsBoolean();
    }
}
