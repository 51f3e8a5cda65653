package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.common.common.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.SocketException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.onlineconfig.OnlineConfigManager;
import app.statistic.BuglyHelper;
import app.statistic.FirebaseHelper;
import app.statistic.PhotoPickHelper;
import app.statistic.RequestStatisticHelper;
import app.statistic.StatisticFilter;
import app.statistic.StatisticHelper;
import app.statistic.StatisticReporter;
import app.statistic.UserPropertyProvider;
import app.util.DurationTracker;
import coroutine.CoroutineBuilders;
import kotlin.coroutines.EmptyCoroutineContext;

/** Statistics, analytics and crash reporting, through the program's own start. */
public class StatisticsTest extends SdkTest {

    /** Whether the event server received an upload on the path whose body has all the parts. */
    private static boolean uploaded(String path, String... parts) {
        // The flush-then-scan block is the condition that await repeats, so a late upload is still
        // found, up to await's ten-second limit.
        return await(() -> {
            UserPropertyProvider.flush();
            StatisticReporter.getInstance().flush();
            // The scan holds the lock on server.uploads, so it does not run while other code
            // holding that same lock changes the list.
            synchronized (server.uploads) {
                for (String[] upload : server.uploads) {
                    // An upload matches only if its first entry equals the path and its second
                    // entry contains every part; with no parts given, any upload on the path
                    // matches.
                    boolean all = upload[0].equals(path);
                    for (String part : parts) {
                        all &= upload[1].contains(part);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void eventReachesTheEventServerAndFirebaseWithTheFilterContext() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "castle");
        params.put("", true);
        StatisticHelper.reportEventWithFlags("start", params, 1, 3, 4);
        assertTrue(uploaded("/event/v1/track", "\"start\"", "castle", "total_count"));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app());
        // lastIndexOf takes the latest logged start event, and loggedParams is read at that same
        // index, so the two lists must stay in step.
        int last = firebase.loggedEvents.lastIndexOf("start");
        assertTrue(last >= 0);
        assertEquals(1L, firebase.loggedParams.get(last).getLong("total_count"));
        // The game_name sent with the event must also show as the game name that StatisticFilter
        // keeps.
        assertEquals("castle", StatisticFilter.getInstance().getGameName());
    }

    @Test
    public void appsFlyerIsStartedAndItsAnswerReported() {
        // With no AppsFlyer dev key in this build, the SDK answers the start with an error.
        assertTrue(uploaded("/event/v1/track", "af_callback", "track_init"));
    }

    @Test
    public void aRequestThroughVolleyGivesItsRequestStatistics() throws Exception {
        // userRatio is forced to 1, and RequestStatisticHelper's statisticFilter is set to null,
        // before any request is made.
        Field ratio = StatisticFilter.class.getDeclaredField("userRatio");
        ratio.setAccessible(true);
        ratio.set(StatisticFilter.getInstance(), 1);
        Field filter = RequestStatisticHelper.class.getDeclaredField("statisticFilter");
        filter.setAccessible(true);
        filter.set(RequestStatisticHelper.getInstance(), null);
        // This config refresh is the Volley request under test; its statistic must name the
        // remotecfg service and a successful status.
        OnlineConfigManager.getInstance().refreshConfig();
        assertTrue(uploaded("/event/v1/track", "req_statistic_info", "\"bizid\":\"remotecfg\"", "\"request_status\":\"success\""));
        // A failure without a request id is reported too.
        RequestStatisticHelper.getInstance().reportDefaultFail("attribution.host", "attribution", "refused", null, 5);
        assertTrue(uploaded("/event/v1/track", "req_statistic_info", "\"errormsg\":\"refused\""));
    }

    @Test
    public void legacyCountersAndRetentionGoOnTheLegacyUpload() {
        StatisticHelper.reportEventCount(app(), "shop", "open", 3);
        StatisticHelper.reportCacheSave(app());
        assertTrue(uploaded("/event/v1/legacy", "\"event\":\"shop\"", "\"count\":3", "day_"));
        // The times (2) and the duration in milliseconds (45000) must both appear unchanged in the
        // legacy body.
        StatisticHelper.reportDurationWithLabel(app(), "level", "l3", 2, 45000);
        assertTrue(uploaded("/event/v1/legacy", "\"label\":\"l3\"", "\"duration\":45000", "\"times\":2"));
    }

    @Test
    public void foregroundAndBackgroundEvents() {
        ActivityController<ExampleGame> game = startGame();
        // Pausing and then stopping the only started activity is what moves the app to the
        // background here.
        game.pause().stop();
        // The event server's queue leaves with app_background, without a flush of the test's.
        assertTrue(await(() -> {
            synchronized (server.uploads) {
                return server.uploads.stream().anyMatch(u -> u[1].contains("\"app_background\""));
            }
        }));
        // Starting the activity again brings the app back to the foreground; that event must carry
        // how long the app was in the background.
        game.start();
        assertTrue(uploaded("/event/v1/track", "app_foreground", "background_duration"));
    }

    @Test
    public void onlineTimeReachesItsFirstLevel() {
        // This advances the main looper's clock by 61 seconds and runs every task posted for that
        // span, so the SDK's online-time timers fire without any real wait.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(uploaded("/event/v1/track", "app_run_level", "\"level\":1"));
    }

    @Test
    public void timedTracesAndTheColdLaunch() {
        DurationTracker.getInstance().markStart("load_map");
        // The looper is idled 120 ms between the two marks; the check looks only for the trace
        // name and the _duration_ms key, not for any value.
        ShadowLooper.idleMainLooper(120, TimeUnit.MILLISECONDS);
        DurationTracker.getInstance().stop("load_map");
        assertTrue(uploaded("/event/v1/track", "load_map", "_duration_ms"));
        // The cold launch is reported once the launch tasks are done.
        startGame();
        assertTrue(uploaded("/event/v1/track", "app_launch", "cold_launch"));
    }

    @Test
    public void crashHandlerIsInstalledAndReportsThroughBugly() {
        // The installed default handler is called directly, on this thread, with a
        // SocketException; the toast it posts is shown only once the looper idles.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new SocketException("reset"));
        ShadowLooper.idleMainLooper();
        assertEquals(app().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        BuglyHelper.reportActiveEvent("apm_check", null);
        assertTrue(uploaded("/event/v1/track", "apm_check", "BuglyReporter"));
    }

    @Test
    public void firebaseFacadeAndPhotoPicking() {
        FirebaseHelper.setUserProperty("tier", "gold");
        assertEquals("gold", FirebaseAnalytics.getInstance(app()).userProperties.get("tier"));
        // For a key that has no remote value, the Firebase facade is expected to give an empty
        // string.
        assertEquals("", FirebaseHelper.getFireConfigValue("any"));
        ExampleGame game = startGame().get();
        // The launcher is registered on the activity before the pick; the pick then starts an
        // activity for a result, and the empty callback is never given a path here.
        PhotoPickHelper.registerLauncher(game);
        PhotoPickHelper.pickFromAlbum(game, path -> { });
        Intent started = Shadows.shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
    }

    @Test
    public void coroutineHelpersRunOnKotlinx() throws Exception {
        // The block returns 42, which runBlocking hands back as an Object; assertEquals compares
        // it with the boxed Integer 42.
        Object result = CoroutineBuilders.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> 42);
        assertEquals(42, result);
    }
}
