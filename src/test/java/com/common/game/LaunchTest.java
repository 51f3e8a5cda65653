/*
 * Drives the game activity's launch: the splash over the content, the launch tasks, the start-up
 * interceptor chain with its certification and forced-update dialogs, the age dialog, game
 * callbacks, and the sensitive-word and share route providers. Dialogs are read through
 * Robolectric shadows, and commands sent to the game through ExampleGame.received. Reported events
 * are read from the server's upload list, which other threads add to, so it is read while holding
 * its lock. Config values are set before startGame so the start reads them. The forced-update test
 * resets a private initialization flag by reflection so the chain runs again.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.R;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.UserAppHelper;
import app.gamesdk.GameCallbackHelper;
import app.onlineconfig.OnlineConfigManager;
import app.route.ProviderRegistry;
import app.statistic.UserPropertyProvider;
import ui.dialog.AgeDialog;
import ui.dialog.ForceUpdateDialog;

/** The launch tasks, the game activity's interceptor chain, the dialogs, game callbacks and route providers. */
public class LaunchTest extends SdkTest {

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly;
     * contentEquals compares with the CharSequence's characters directly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launchTasksRunAndTheSplashWaitsOverTheGame() {
        // The phone-state permission is granted before the activity is built, so it is already
        // held during the start.
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        View content = game.findViewById(android.R.id.content);
        // The splash shows the app name over the content while the tasks run; once all tasks are
        // done the name must be gone.
        assertTrue(hasText(content, game.getString(R.string.app_name)));
        assertTrue(await(() -> UserAppHelper.getInstance().isAllTasksDone()));
        assertTrue(!hasText(content, game.getString(R.string.app_name)));
        // The threat check reports 30 s after the launch.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(await(() -> {
            UserPropertyProvider.flush();
            synchronized (server.uploads) {
                return server.uploads.stream().anyMatch(u -> u[1].contains("threat_report"));
            }
        }));
    }

    @Test
    public void interceptorChainShowsTheForcedUpdateAndGoesOnWhenClosed() throws Exception {
        // appInitialized is a private static flag; setting it to false makes the next start run
        // the interceptor chain as if the app had not started yet.
        Field initialized = UserAppHelper.class.getDeclaredField("appInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // These values are read by the start; with them the test expects a forced update dialog
        // that can still be closed.
        config("UpgradeVersion", "99");
        config("UpgradeForce", "1");
        config("UpgradeColse", "1");
        startGame();
        AlertDialog certification = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.certification_title), Shadows.shadowOf(certification).getTitle());
        // The update dialog is the latest dialog of any kind, while certification stays the latest
        // AlertDialog; initialization waits until the update is closed.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof ForceUpdateDialog && update.isShowing());
        assertTrue(!UserAppHelper.isInitialized());
        ((ForceUpdateDialog) update).closeButton.performClick();
        assertTrue(await(UserAppHelper::isInitialized));
        // The forcing keys are removed so later starts do not show the update again.
        server.config.remove("UpgradeForce");
        server.config.remove("UpgradeVersion");
    }

    @Test
    public void ageDialogAnswersYesNoAndClose() {
        config("age_view_close", "1");
        ExampleGame game = startGame().get();
        List<String> answers = new ArrayList<>();
        // Each dialog reports through its own listener; in click order the answers are "2" for
        // yes, "1" for no and "3" for close.
        AgeDialog yes = new AgeDialog(game);
        yes.show((result, fromUser) -> answers.add(result));
        yes.yesLayout.performClick();
        AgeDialog no = new AgeDialog(game);
        no.show((result, fromUser) -> answers.add(result));
        no.noLayout.performClick();
        AgeDialog close = new AgeDialog(game);
        close.show((result, fromUser) -> answers.add(result));
        close.closeButton.performClick();
        assertTrue(await(() -> answers.size() == 3));
        assertEquals(List.of("2", "1", "3"), answers);
    }

    @Test
    public void gameCallbacksReachTheExampleGameAndItsAnswersComeBack() {
        startGame();
        // Certification is passed to the game as command "21"; the version code 7 is the game's
        // answer to command "105".
        GameCallbackHelper.getInstance().onCertification(1);
        assertTrue(await(() -> ExampleGame.received.contains("21")));
        assertTrue(GameCallbackHelper.getInstance().isSupported());
        assertEquals(7, GameCallbackHelper.getInstance().getVersionCode());
    }

    @Test
    public void sensitiveWordsAreCheckedByTheServerAndAnsweredOffline() throws InterruptedException {
        SensitiveWordProvider words = ProviderRegistry.getInstance().getProvider(SensitiveWordProvider.class);
        String[] result = new String[1];
        // With no validated network the check answers at once, so the result is read without
        // waiting and reports no flagged level.
        words.checkThirdSensitiveInfo(1, "hello", "", r -> result[0] = r);
        assertTrue(result[0].contains("\"levelFlag\":false"));
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking the active network validated brings the check online; the sleep outlasts the
        // one-second interval, and the result is cleared so only the second answer counts.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The network state is read again once a second has passed.
        Thread.sleep(1100);
        result[0] = null;
        words.checkThirdSensitiveInfo(1, "a badword here", "chat", r -> result[0] = r);
        assertTrue(await(() -> result[0] != null));
        // The server flags the word; the result also serves as the assertion message, shown if it
        // fails.
        assertTrue(result[0], result[0].contains("\"levelFlag\":true"));
    }

    @Test
    public void sharingOpensTheShareSheetAndTellsTheGame() {
        ExampleGame game = startGame().get();
        // Share type 2 with a link starts a chooser, and the game is told through command "84".
        ProviderRegistry.getInstance().getProvider(ShareProvider.class).shareApp(2, "Castle", "Come play", "https://example.com", null);
        Intent chooser = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(await(() -> ExampleGame.received.contains("84")));
        // A file outside the file provider's folders is skipped; with none left, the text is shared.
        ProviderRegistry.getInstance().getProvider(ShareProvider.class).shareApp(1, "Castle", "Look", null, new String[]{"/tmp/outside.png"});
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent send = Shadows.shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }
}
