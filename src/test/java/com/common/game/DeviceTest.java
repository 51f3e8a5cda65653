/*
 * Checks device-level helpers, some after a game activity is started: the notch height detected
 * and saved, the GLES version, a system property default, the host's logger receiving SDK log
 * lines and the exit path. The exit test swaps in a SecurityManager so that System.exit throws
 * instead of ending the JVM, and puts the previous manager back afterwards.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.common.utils.DevicesUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.core.UserAppHelper;
import app.util.AppInfoPageSwitch;
import app.util.GlesVersionUtil;
import app.util.NotchDetector;
import app.util.SystemProps;
import log.Log2;
import log.Logger2;

/** Device facts, the notch, system properties, the host's logger and the app's exit. */
public class DeviceTest extends SdkTest {

    @Test
    public void notchHeightIsDetectedAndKept() {
        ExampleGame game = startGame().get();
        // A one-element array lets the callback write the height; -1 means not yet called, since a
        // reported height is at least 0.
        int[] height = {-1};
        NotchDetector.getInstance(game).detectNotch(game, h -> height[0] = h);
        assertTrue(await(() -> height[0] >= 0));
        // The detected height is saved, so loading it afterwards gives the same value.
        assertEquals(height[0], NotchDetector.getInstance(game).loadNotchHeight());
    }

    @Test
    public void deviceAndSystemFacts() {
        ExampleGame game = startGame().get();
        assertNotNull(GlesVersionUtil.getGlesVersion(game));
        // A property that does not exist yields the default passed in, 5.
        assertEquals(5, SystemProps.getInt("ro.no.such.property", 5));
        assertFalse(AppInfoPageSwitch.isEnabled());
        assertTrue(DevicesUtils.getDeviceInfo().length() > 0);
    }

    @Test
    public void theHostsLoggerReceivesTheSdkLog() {
        List<String> lines = new ArrayList<>();
        // Only d and w record lines, as tag:first argument, while i and e drop theirs, so the list
        // shows which SDK levels reach the host.
        Log2.instance.logger = new Logger2() {
            @Override
            public void i(String tag, Object... msg) {
            }

            @Override
            public void d(String tag, Object... msg) {
                lines.add(tag + ":" + msg[0]);
            }

            @Override
            public void w(String tag, Object... msg) {
                lines.add(tag + ":" + msg[0]);
            }

            @Override
            public void e(String tag, Object... msg) {
            }
        };
        Log2.debug("t", "d");
        Log2.warn("t", "w");
        // The logger is cleared before the assertion, so a failing assertion does not leave it set
        // for later tests.
        Log2.instance.logger = null;
        assertEquals(List.of("t:d", "t:w"), lines);
    }

    @SuppressWarnings("removal")
    @Test
    public void exitAppClearsTheSavedDataReportsAndEnds() {
        UserAppHelper.setStringPref("saved_app_info", "{\"level\":{}}");
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws with the status in its message, turning System.exit inside exitApp into
        // a catchable exception; the empty checkPermission allows every other check, including
        // putting back the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            UserAppHelper.getInstance().exitApp();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(UserAppHelper.isStopped());
        assertEquals("", UserAppHelper.getStringPref("saved_app_info", ""));
        // The exit state set by exitApp is reset so it does not carry into other tests.
        UserAppHelper.getInstance().resetExiting();
    }
}
