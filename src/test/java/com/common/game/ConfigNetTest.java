/*
 * Exercises online config, announcements, cloud saves and raw network requests against the test
 * server from SdkTest. Each test seeds server state such as config values, announcements or saves,
 * starts the client call, and waits with await for its callback. It then checks both the client's
 * answer and, where it applies, what the server now holds.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import announcement.AnnouncementNetUtil;
import announcement.LoadCallback;
import app.fenrirex.FenriRexApi;
import app.network.NetworkStatus;
import app.util.AesUtil;
import app.onlineconfig.OnlineConfigManager;
import net.rentarex.NetworkRequester;
import net.rentarex.ResponseCallback;

/** Online config, networking and the stand-in server, through the program's own start. */
public class ConfigNetTest extends SdkTest {

    /**
     * Puts the success response, or "failed " plus the error code, into result[0]. A test can then
     * wait for a non-null slot and tell success from failure by the stored type.
     */
    private static <T> LoadCallback<T> into(Object[] result) {
        return new LoadCallback<T>() {
            @Override
            public void onSuccess(T response) {
                result[0] = response;
            }

            @Override
            public void onFailed(String errorCode, String message) {
                result[0] = "failed " + errorCode;
            }
        };
    }

    @Test
    public void configIsAppliedWithServerTimeZoneAndListeners() {
        boolean[] told = {false};
        OnlineConfigManager config = OnlineConfigManager.getInstance();
        // The listener only flips a flag, and the await needs both the flag and the applied value.
        config.addConfigSuccessListener(() -> told[0] = true);
        server.config.put("coins_bonus", "25");
        config.refreshConfig();
        assertTrue(await(() -> told[0] && "25".equals(config.getParam("coins_bonus"))));
        assertEquals("25", config.getAllParams().get("coins_bonus"));
        // The zone time comes from the server, given as a GMT offset.
        assertEquals("GMT+08:00", config.getZoneTime());
        assertTrue(config.getCacheAge() > 0);
        // After a reboot the elapsed clock starts again, so the saved stamps tell no server time.
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.BOOT_COUNT, 1);
        // With BOOT_COUNT changed, the age falls to 0, while reloadCache still returns the value,
        // so only the age is dropped and the cached params are kept.
        assertEquals(0, config.getCacheAge());
        config.reloadCache();
        assertEquals("25", config.getParam("coins_bonus"));
    }

    @Test
    public void announcementAndItsImageLoad() {
        ExampleGame game = startGame().get();
        // The first field comes back as the title and the third as the image name, which the image
        // loader answers with.
        server.announcements.add(new String[]{"Maintenance", "Tonight at ten", "notice"});
        Object[] info = new Object[1];
        AnnouncementNetUtil.getAnnouncementInfo(game, into(info));
        assertTrue(await(() -> info[0] != null));
        AnnouncementGetInfoResponse response = (AnnouncementGetInfoResponse) info[0];
        assertEquals("Maintenance", response.getData().get(0).getTitle());
        Object[] image = new Object[1];
        AnnouncementNetUtil.loadImage(game, response.getData().get(0).getImgUrl(), "fallback", into(image));
        assertTrue(await(() -> image[0] != null));
        assertEquals("notice", image[0]);
        // The loaded image is also written to the app's external files directory under its name
        // plus .png.
        assertTrue(new File(game.getExternalFilesDir(null), "notice.png").length() > 0);
        // An image no announcement names is not found.
        Object[] missing = new Object[1];
        // Replacing "notice" in the url names an image that no announcement has, which into
        // reports as "failed -1".
        AnnouncementNetUtil.loadImage(game, response.getData().get(0).getImgUrl().replace("notice", "other"), "fallback", into(missing));
        assertTrue(await(() -> missing[0] != null));
        assertEquals("failed -1", missing[0]);
    }

    @Test
    public void cloudSaveIsUploadedReadBackAndDeleted() {
        startGame();
        FenriRexApi.uploadFenriRex("slot1", "level=3");
        // The upload answers under "49" with code 1, the pull echoes the key under "50", and the
        // delete answers under "51" and removes the save on the server.
        assertTrue(await(() -> Integer.valueOf(1).equals(ExampleGame.lastMaps.getOrDefault("49", new HashMap()).get("code"))));
        FenriRexApi.pullFenriRex("slot1");
        assertTrue(await(() -> "slot1".equals(ExampleGame.lastMaps.getOrDefault("50", new HashMap()).get("key"))));
        assertEquals(1, ExampleGame.lastMaps.get("50").get("code"));
        assertTrue(server.cloudSaves.containsKey("slot1"));
        FenriRexApi.deleteFenriRex("slot1");
        assertTrue(await(() -> ExampleGame.lastMaps.containsKey("51")));
        assertFalse(server.cloudSaves.containsKey("slot1"));
    }

    @Test
    public void networkRequesterCarriesARequestAndItsTypedReply() {
        Map<String, Object> body = new HashMap<>();
        body.put("orderId", "unknown-order");
        // A reply that decrypts to no JSON, or does not decrypt, is a server error.
        server.cloudSaves.put("garbled", AesUtil.encrypt("not json", ""));
        server.cloudSaves.put("plain", "not encrypted");
        String[] result = new String[3];
        String[] paths = {"/PayServer/api/v3/order/queryOrderStatus", "/archive/garbled", "/archive/plain"};
        for (int i = 0; i < paths.length; i++) {
            // Copied into a final local so each callback writes its own result slot.
            int at = i;
            NetworkRequester.post(body, "", paths[at], NetResultBean.class, new ResponseCallback<NetResultBean>() {
                @Override
                public void onSuccess(NetResultBean response) {
                    result[at] = response.getCode();
                }

                @Override
                public void onFailed(String code, String msg) {
                    result[at] = code + " " + msg;
                }
            });
        }
        assertTrue(await(() -> result[0] != null && result[1] != null && result[2] != null));
        // The server's refusal of an unknown order arrives in onFailed as its code and message
        // joined by a space.
        assertEquals("3001 no such order", result[0]);
        assertEquals(ErrorCode.SERVER_ERR.code + " " + ErrorCode.SERVER_ERR.msg, result[1]);
        // Both bad replies give the same SERVER_ERR code and message.
        assertEquals(result[1], result[2]);
        assertTrue(NetworkStatus.getInstance().hasNetworkConnection(app()));
        assertFalse(NetworkStatus.getInstance().isVpnConnected(app()));
    }
}
