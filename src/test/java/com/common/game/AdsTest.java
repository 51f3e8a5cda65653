package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ads.adapters.MintegralC2sBannerAdapter;
import com.ads.adapters.MtgSdkManager;
import com.ads.adapters.VungleInitManager;
import com.adv.core.AdsManager;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import apiview.AdvBanner;
import app.statistic.StatisticHelper;
import app.ui.clicktrack.ClickPositionLayout;
import render.NativeRender;

/** Ads: the mediation start, a banner, the click position and the ad reports. */
public class AdsTest extends SdkTest {

    private static boolean reported(String... parts) {
        return await(() -> {
            synchronized (server.uploads) {
                return server.uploads.stream().anyMatch(u -> {
                    boolean all = u[0].startsWith("/adreport/");
                    for (String part : parts) {
                        all &= u[1].contains(part);
                    }
                    return all;
                });
            }
        });
    }

    @Test
    public void enteringAGameShowsTheBannerAndItsClickIsReportedWithItsPosition() {
        startGame();
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "castle");
        StatisticHelper.reportEventWithFlags("start", params, 1);
        assertTrue(await(() -> AdsManager.getInstance().getBanner() != null && AdsManager.getInstance().getBanner().isLoaded()));
        ViewGroup root = AdsManager.getInstance().getBanner().rootView;
        assertTrue(await(() -> root.getChildCount() == 1 && root.getChildAt(0) instanceof AdvBanner));
        assertTrue(root instanceof ClickPositionLayout);
        root.layout(0, 0, 400, 100);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        assertEquals("0.250,0.500", ClickPositionLayout.lastClickPosition);
        root.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(reported("\"upType\":4", "\"pos\":\"0.250,0.500\"", "\"creative_id\":\"house-house_banner\""));
        // Request, fill and show of the banner's platform reached the report server too.
        assertTrue(reported("\"upType\":1", "\"platformId\":528"));
        assertTrue(reported("\"upType\":2", "\"platformId\":528"));
        assertTrue(reported("\"upType\":3", "\"adz_code\":\"BANNER\""));
    }

    private static boolean bannerShows(Class<?> type) {
        return await(() -> {
            AdsManager ads = AdsManager.getInstance();
            return ads.getBanner() != null && ads.getBanner().isLoaded() && ads.getBanner().rootView.getChildCount() == 1
                    && type.isInstance(ads.getBanner().rootView.getChildAt(0));
        });
    }

    @Test
    public void aBiddingBannerBidsFirstAndTheWinnerLoadsFromItsToken() {
        ExampleGame game = startGame().get();
        // The Mintegral SDK was started with the app, from the ads config.
        assertTrue(await(() -> MtgSdkManager.getInstance().isInit()));
        AdsManager.getInstance().showBanner(game, "BANNER_BID");
        assertTrue(bannerShows(MBBannerView.class));
        MintegralC2sBannerAdapter banner = (MintegralC2sBannerAdapter) AdsManager.getInstance().getBanner();
        assertEquals(1.2, banner.getAdPrice(), 1e-9);
        assertTrue(banner.creativeId.startsWith("mtg-mtg_banner_unit-"));
        assertTrue(reported("\"upType\":3", "\"adz_code\":\"BANNER_BID\""));
    }

    @Test
    public void vungleBannersLoadOnceTheirSdkHasStarted() {
        ExampleGame game = startGame().get();
        AdsManager.getInstance().showBanner(game, "BANNER_VUNGLE");
        // The first request only starts the SDK; the next one loads.
        assertTrue(await(() -> VungleInitManager.getInstance().isInit()));
        AdsManager.getInstance().showBanner(game, "BANNER_VUNGLE");
        assertTrue(bannerShows(VungleBannerView.class));
        AdsManager.getInstance().showBanner(game, "BANNER_NATIVE");
        assertTrue(bannerShows(NativeRender.class));
        assertTrue(reported("\"upType\":3", "\"adz_code\":\"BANNER_NATIVE\""));
    }

    @Test
    public void theAdSdksAreToldWhetherTheUserIsAChild() {
        startGame();
        config("tag_for_child_directed_treatment", "1");
        VungleInitManager.getInstance().updatePrivacyStates();
        MtgSdkManager.getInstance().updatePrivacyStates();
        assertTrue(VunglePrivacySettings.coppa);
        assertTrue(MBridgeSDKFactory.getMBridgeSDK().coppa);
        config("tag_for_child_directed_treatment", "0");
        VungleInitManager.getInstance().updatePrivacyStates();
        assertEquals(false, VunglePrivacySettings.coppa);
    }
}
