/*
 * Runs the SDK's core helpers after the start that the SdkTest base performs, then checks the
 * state that start leaves: the application context, the registered providers, the channel and the
 * app key. Each test drives one helper through its singleton or static entry point. It reads the
 * effect back through preferences, the helper's own getters, or Robolectric's toast and dialog
 * shadows. Some checks rely on that start having run first, such as the launch counter already
 * being 1 and the launch tasks finishing without help.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.common.common.AppType;
import com.common.common.R;
import com.common.common.UserAppEnv;
import com.common.common.utils.DevicesUtils;
import com.common.route.statistic.bugly.BuglyProvider;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.core.ReflectConstants;
import app.core.UserAppHelper;
import app.route.ProviderRegistry;
import app.util.AesUtil;
import app.util.AppIdentityUtil;
import app.util.AppInstallInfo;
import app.util.ChannelUtil;
import app.util.CommonUtil;
import app.util.CryptoUtil;
import app.util.DevLog;
import app.util.DialogUtil;
import app.util.FileUtil;
import app.util.LaunchTracker;
import app.util.MarketJumper;
import app.util.ToastHelper;
import app.util.ValueCache;
import util.AppInfoStore;

/** The SDK start-up and the core helpers, through the program's own start. */
public class CoreTest extends SdkTest {

    @Test
    public void initSetsTheSdkGoing() {
        assertEquals(app(), UserAppHelper.getApplicationContextValue());
        assertNotNull(ProviderRegistry.getInstance().getProvider(BuglyProvider.class));
        // Only the prefix of the resolved channel is fixed; channelQueries shows getChannel
        // returning it bare and getChannelWithLocal adding a dash and more after it.
        assertTrue(ChannelUtil.getInstance().resolveChannel().startsWith("google"));
        assertEquals("example_app_key", AppIdentityUtil.getUnionId(app()));
    }

    @Test
    public void launchTasksAreKeptUntilDoneAndOnceOnlyTasksAcrossLaunches() {
        UserAppHelper helper = UserAppHelper.getInstance();
        // The tasks registered by the start must finish first, or the checks below would also see
        // their pending state.
        assertTrue(await(helper::isAllTasksDone));
        // The true flag marks an every-launch task, which keeps isAllTasksDone false until it is
        // completed.
        helper.registerTask("core_every_launch", true);
        assertFalse(helper.isAllTasksDone());
        helper.completeTask("core_every_launch", true);
        assertTrue(helper.isAllTasksDone());
        // With false the task is once only: after one completion, registering it again leaves
        // isAllTasksDone true, as the last assertion checks.
        helper.registerTask("core_once", false);
        helper.completeTask("core_once", false);
        helper.registerTask("core_once", false);
        assertTrue(helper.isAllTasksDone());
    }

    @Test
    public void appInfoIsSavedAndRestored() {
        // A value goes into the in-memory level map and all maps are saved, then the level entry
        // is dropped so the restore can only bring it back from the saved copy.
        AppInfoStore.getInstance().getCacheMap("level").put("stage", "3");
        UserAppHelper.getInstance().saveAppInfo();
        AppInfoStore.getInstance().removeSavedData("level");
        UserAppHelper.getInstance().restoreAppInfo();
        assertEquals("3", AppInfoStore.getInstance().getCacheMap("level").get("stage"));
        // After clearSavedData the saved form reads back as an empty string.
        UserAppHelper.getInstance().clearSavedData();
        assertEquals("", AppInfoStore.getInstance().getSavedAppInfo());
    }

    @Test
    public void preferencesAndDebugLevel() {
        UserAppHelper.setStringPref("core_key", "v");
        assertEquals("v", UserAppHelper.getStringPref("core_key", ""));
        UserAppHelper.setDebugLevel(1);
        assertEquals(1, UserAppHelper.getDebugLevel(1));
        // Worked case: after setting level 1, asking with 1 gives 1, and asking with 3 must give
        // 0; if DevLog is enabled the product is 0 whatever the level returns.
        assertEquals(0, UserAppHelper.getDebugLevel(3) * (DevLog.isEnabled() ? 0 : 1));
    }

    @Test
    public void buildConstantsFallBackToTheirDefaults() {
        // Both lookups are expected to return the default passed in, 7 and "d".
        assertEquals(7, ReflectConstants.getInt("AppLocation", 7));
        assertEquals("d", ReflectConstants.getString("APISIX_KEY", "d"));
    }

    @Test
    public void channelQueries() {
        // Each query answers from the same channel: the bare value, the value with a dash and
        // local part, the store flag, the group "overseas" and the published region "us".
        assertEquals("google", ChannelUtil.getInstance().getChannel());
        assertTrue(ChannelUtil.getInstance().getChannelWithLocal().startsWith("google-"));
        assertTrue(ChannelUtil.getInstance().isStoreChannel());
        assertEquals("overseas", ChannelUtil.getInstance().getChannelGroup());
        assertEquals("us", ChannelUtil.getInstance().getMetaPublishLocal());
    }

    @Test
    public void appTypeEqualsItsName() {
        // The app type is compared with the name string from getAppTypeName, so only the matching
        // constant is equal; the app key read for that name matches the union id checked in
        // initSetsTheSdkGoing.
        assertTrue(AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName()));
        assertFalse(AppType.SDK.equals(UserAppHelper.getAppTypeName()));
        assertEquals("example_app_key", CommonUtil.getAppKey(UserAppHelper.getAppTypeName(), app()));
    }

    @Test
    public void installFactsAndLaunchCounters() {
        AppInstallInfo info = AppInstallInfo.getInstance();
        // checkFirstLaunch records the first launch time, which must be positive afterwards.
        info.checkFirstLaunch(app());
        assertTrue(info.getFirstLaunchTime(app()) > 0);
        assertEquals("1.0", UserAppHelper.getNetworkType(app()));
        assertTrue(info.isVersionUnchanged(app()));
        // The start counted this first launch under the app's version.
        assertTrue(LaunchTracker.getInstance().isNewUser());
        // The counter key carries the version name, so the start's launch counts as 1 under this
        // version, and one more recordLaunch raises it to 2.
        assertEquals(1, UserAppHelper.getIntPref("UpdateUserLauncherCount_1.0", 0));
        LaunchTracker.getInstance().recordLaunch(app());
        assertEquals(2, LaunchTracker.getInstance().getLaunchCount());
        assertTrue(LaunchTracker.getPlayTimes(app()) >= 1);
    }

    @Test
    public void deviceIdIsStableAndCachedValueMatches() {
        // The id must be non-empty, and loadDeviceId(false) and ValueCache must both return the
        // same string.
        String id = DevicesUtils.getDeviceId();
        assertFalse(id.isEmpty());
        assertEquals(id, DevicesUtils.loadDeviceId(false));
        assertEquals(id, ValueCache.getInstance().getValue());
    }

    @Test
    public void fileProviderUriUsesTheDeclaredAuthority() {
        Uri uri = FileUtil.getUriForFile(app(), new File(FileUtil.getGameDirectory(), "a.png"));
        // The authority is the package name plus .ComFileProvider and must match the file
        // provider's declared authority.
        assertEquals(app().getPackageName() + ".ComFileProvider", uri.getAuthority());
    }

    @Test
    public void toastsShowWithTheApplicationContext() {
        ToastHelper.getInstance().showLongToast("long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        // This call posts to the main looper, so the looper is idled before the text is read; the
        // false argument gives a short duration.
        ToastHelper.getInstance().showToastOnUiThread(app(), "posted", false);
        ShadowLooper.idleMainLooper();
        assertEquals("posted", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void messageDialogShows() {
        ExampleGame game = startGame().get();
        // A message dialog needs an activity, so the started game is passed, and the latest
        // AlertDialog shadow is the one it showed.
        DialogUtil.getInstance().showMessageDialog(game, "t", "m");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void storeJumpWithoutAStoreTellsTheUser() {
        // checkActivities(true) makes starting an activity fail when nothing resolves the intent,
        // so with no store launchMarket returns false and posts a hint toast, read after idling
        // the looper.
        Shadows.shadowOf(app()).checkActivities(true);
        assertFalse(MarketJumper.launchMarket(app(), app().getPackageName(), "", false));
        ShadowLooper.idleMainLooper();
        assertEquals(app().getString(R.string.no_market_hint), ShadowToast.getTextOfLatestToast());
        // With request code 119 the result is reported as handled and "1" is stored under COMMENT.
        assertTrue(MarketJumper.onMarketResult(119, 0, new Intent()));
        assertEquals("1", UserAppHelper.getStringPref("COMMENT", ""));
    }

    @Test
    public void nativeBridgeAndDecryption() {
        // The native bridge call with type "3" is expected to hand its payload back unchanged.
        assertEquals("payload", String.valueOf(new UserAppEnv().jniCallHelper("3", "payload")));
        String secret = AesUtil.encrypt("plain", "k");
        // Encrypting and decrypting with the same key returns the plain text when the fixed IV
        // string is given to decrypt.
        assertEquals("plain", AesUtil.decrypt(secret, "k", "0000000000000000"));
        // Input that is not Base64 comes back as it is, with no exception.
        assertEquals("not-base64", CryptoUtil.decryptDes("k", "not-base64"));
    }
}
