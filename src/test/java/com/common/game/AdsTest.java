/*
 * Drives the ad stack end to end through the running game. Tests start the game, load or show
 * banners, interstitials and videos through AdsManager, then check the views that appear, the
 * result maps the game receives, and the report rows and events that reach the test server.
 * Reports are matched as text in server.uploads, whose entries pair a path with a body and are
 * read under the list's lock. Tests that change zone config or server prices put them back in a
 * finally block, because the singletons holding them outlive a single test.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ads.adapters.InMobiSdkManager;
import com.ads.adapters.MaxTimeOutAdHelper;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ads.adapters.MintegralC2sBannerAdapter;
import com.ads.adapters.MtgSdkManager;
import com.ads.adapters.VungleInitManager;
import com.adv.core.AdsManager;
import com.google.ads.mediation.bidmachine.common.AdRequestListener;
import com.google.ads.mediation.bidmachine.waterfall.request.BannerAdRequestBuilderFactory;
import com.google.ads.mediation.bidmachine.waterfall.request.InterstitialAdRequestBuilderFactory;
import com.google.ads.mediation.bidmachine.waterfall.request.RewardedAdRequestBuilderFactory;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.inmobi.sdk.InMobiSdk;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VunglePrivacySettings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import adconfig.AdConfigManager;
import adconfig.ReportSender;
import apiview.AdvBanner;
import config.AdPlatConfig;
import io.bidmachine.AdRequest;
import io.bidmachine.banner.BannerRequest;
import io.bidmachine.banner.BannerSize;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.rewarded.RewardedRequest;
import io.bidmachine.utils.BMError;
import util.PlayState;
import app.statistic.StatisticHelper;
import app.statistic.UserPropertyProvider;
import app.ui.clicktrack.ClickPositionLayout;
import render.NativeRender;

/** Ads: the mediation start, a banner, the click position and the ad reports. */
public class AdsTest extends SdkTest {

    /**
     * True once a single upload on an /adreport/ path holds every fragment; fragments spread
     * across two uploads do not count. Matching is by substring, so callers quote keys and values
     * exactly as they appear in the JSON.
     */
    private static boolean reported(String... parts) {
        return await(() -> {
            // Every read of server.uploads in this class takes the list's own lock, so the stream
            // does not run while the list is locked elsewhere.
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
        enterGame();
        assertTrue(await(() -> AdsManager.getInstance().getBanner() != null && AdsManager.getInstance().getBanner().isLoaded()));
        ViewGroup root = AdsManager.getInstance().getBanner().rootView;
        assertTrue(await(() -> root.getChildCount() == 1 && root.getChildAt(0) instanceof AdvBanner));
        assertTrue(root instanceof ClickPositionLayout);
        // Bounds of 400 by 100 pixels give the touch below a size to be measured against.
        root.layout(0, 0, 400, 100);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The touch at (100, 50) is a quarter across and half down: 100/400 = 0.250 and 50/100 =
        // 0.500, written with three decimals and joined by a comma.
        assertEquals("0.250,0.500", ClickPositionLayout.lastClickPosition);
        root.getChildAt(0).performClick();
        // Advancing the main looper ten seconds lets delayed work, such as the report send, run
        // before the uploads are checked.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(reported("\"upType\":4", "\"pos\":\"0.250,0.500\"", "\"creative_id\":\"house-house_banner\""));
        // Request, fill and show of the banner's platform reached the report server too.
        assertTrue(reported("\"upType\":1", "\"platformId\":528"));
        assertTrue(reported("\"upType\":2", "\"platformId\":528"));
        // Each show follows its fill, whose creative id it carries.
        assertTrue(reported("\"upType\":3", "\"adz_code\":\"BANNER\""));
        // allMatch is also true when no row matches, so the reported check just above is what
        // proves that a BANNER show row exists.
        assertTrue(adReportRows().stream().filter(o -> o.get("upType").getAsInt() == 3 && o.has("adz_code")
                && o.get("adz_code").getAsString().equals("BANNER")).allMatch(o -> o.has("creative_id")));
        // The new ad events' names are the maker's hidden table, not invented ones.
        UserPropertyProvider.flush();
        // The quoted name must occur zero times in event uploads, counted after pending
        // user-property data is flushed.
        assertEquals(0, uploadCount("/event/v1/track", "\"ad_fill\""));
    }

    /** How often the text stands in what the server received on paths that start so. */
    private static long uploadCount(String path, String text) {
        synchronized (server.uploads) {
            // split with limit -1 keeps the trailing empty piece, so pieces minus one counts every
            // occurrence: "x a x" split on x gives three pieces, hence two. The text is read as a
            // regular expression.
            return server.uploads.stream().filter(u -> u[0].startsWith(path))
                    .mapToLong(u -> u[1].split(text, -1).length - 1).sum();
        }
    }

    /**
     * Every ad report the report server holds, once the report sender's batch has gone and the
     * uploads settled. The batch is sent here too: a test's end drops the main looper's pending
     * send, which leaves the next test's reports queued.
     */
    private static List<JsonObject> adReportRows() {
        // Advances main-looper time by eleven seconds so posted work due in that span runs, then
        // calls the private flush by reflection.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        try {
            Method flush = ReportSender.class.getDeclaredMethod("flush");
            flush.setAccessible(true);
            flush.invoke(ReportSender.getInstance());
        } catch (ReflectiveOperationException e) {
            // A renamed or removed flush method fails the test instead of silently skipping the
            // send.
            throw new AssertionError(e);
        }
        // Settled: no new upload over five polls in a row.
        int[] seen = {-1, 0};
        // seen[0] holds the last size and seen[1] the number of polls in a row it stayed
        // unchanged. Starting at -1 means the first poll never counts as unchanged, so the
        // earliest true comes on the sixth poll.
        await(() -> {
            seen[1] = server.uploads.size() == seen[0] ? seen[1] + 1 : 0;
            seen[0] = server.uploads.size();
            return seen[1] == 5;
        });
        synchronized (server.uploads) {
            // Each report upload body is a JSON array of rows, and the rows are flattened into one
            // list across all uploads.
            return server.uploads.stream().filter(u -> u[0].startsWith("/adreport/"))
                    .flatMap(u -> JsonParser.parseString(u[1]).getAsJsonArray().asList().stream())
                    .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
        }
    }

    private static long adReports(int upType, int platformId) {
        // Rows without a platformId field are skipped rather than failing on get.
        return adReportRows().stream().filter(o -> o.get("upType").getAsInt() == upType
                && o.has("platformId") && o.get("platformId").getAsInt() == platformId).count();
    }

    private static boolean bannerShows(Class<?> type) {
        return await(() -> {
            AdsManager ads = AdsManager.getInstance();
            // A loaded banner is not enough: the root must hold exactly one child, and that child
            // must be of the given type.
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
        // The winning bid's price, 1.2, becomes the banner's ad price, and the creative id begins
        // with the unit name.
        assertEquals(1.2, banner.getAdPrice(), 1e-9);
        assertTrue(banner.creativeId.startsWith("mtg-mtg_banner_unit-"));
        assertTrue(reported("\"upType\":3", "\"adz_code\":\"BANNER_BID\""));
        // The bid and its load are one request and one fill.
        assertEquals(1, adReports(1, 326));
        assertEquals(1, adReports(2, 326));
    }

    @Test
    public void vungleStartsWithTheAppAndItsFirstBannerLoads() throws Exception {
        // As at a fresh start: Vungle has not started until the ads start at the app's start.
        Field vungle = VungleInitManager.class.getDeclaredField("instance");
        vungle.setAccessible(true);
        // The field is static, so set takes null as its receiver; this clears the singleton before
        // AdsManager.init runs again.
        vungle.set(null, null);
        AdsManager.getInstance().init(app());
        ExampleGame game = startGame().get();
        AdsManager.getInstance().showBanner(game, "BANNER_VUNGLE");
        assertTrue(bannerShows(VungleBannerView.class));
        // A second showBanner on the same manager replaces the Vungle view with the native render
        // in the one banner root.
        AdsManager.getInstance().showBanner(game, "BANNER_NATIVE");
        assertTrue(bannerShows(NativeRender.class));
        assertTrue(reported("\"upType\":3", "\"adz_code\":\"BANNER_NATIVE\""));
        // Finishing the native banner takes its render out of the banner's place.
        AdsManager.getInstance().getBanner().finish();
        assertEquals(0, AdsManager.getInstance().getBanner().rootView.getChildCount());
    }

    @Test
    public void theAdSdksAreToldWhetherTheUserIsAChild() {
        startGame();
        // InMobi was started with the app, from the ads config.
        assertTrue(await(() -> InMobiSdkManager.getInstance().isInit()));
        assertTrue(await(() -> MtgSdkManager.getInstance().isInit()));
        // The online config's privacy state reaches the SDKs when it arrives.
        config("tag_for_child_directed_treatment", "1");
        assertTrue(VunglePrivacySettings.coppa);
        assertTrue(MBridgeSDKFactory.getMBridgeSDK().coppa);
        assertTrue(InMobiSdk.ageRestricted);
        config("tag_for_child_directed_treatment", "0");
        // Setting 0 clears the Vungle flag again, so the flag follows every new config value, not
        // just the first.
        assertEquals(false, VunglePrivacySettings.coppa);
    }

    @Test
    public void aServerBidBannerLoadsWhenTheBiddingServerBidsOverItsFloorElseTheNextPlatformDoes() throws Exception {
        ExampleGame game = startGame().get();
        // bidPrices maps a platform id to the price the test server bids for it. A bid of 1.5
        // clears the 0.8 floor, so platform 528 wins and its price becomes the banner's.
        server.bidPrices.put(528, 1.5);
        AdsManager.getInstance().showBanner(game, "BANNER_S2S");
        assertTrue(bannerShows(AdvBanner.class));
        assertEquals(528, AdsManager.getInstance().getBanner().adPlatConfig.platId);
        assertEquals(1.5, AdsManager.getInstance().getBanner().getAdPrice(), 1e-9);
        // The show reports its own price.
        assertTrue(reported("\"upType\":22", "\"showPrice\":1.5", "\"adz_code\":\"BANNER_S2S\""));

        // Under the floor (0.8) the server does not bid, and the waterfall platform after it loads.
        server.bidPrices.put(528, 0.5);
        AdsManager.getInstance().showBanner(game, "BANNER_S2S");
        // An unknown code while the bid is out leaves the running zone alone.
        AdsManager.getInstance().showBanner(game, "BANNER_TYPO");
        // The await covers the whole switch to 532, and the typo call in between must not cancel
        // it.
        assertTrue(await(() -> AdsManager.getInstance().getBanner().adPlatConfig.platId == 532));
        assertTrue(bannerShows(AdvBanner.class));

        // A "bks" platform is auctioned through the BKS server (the S2S server is away meanwhile).
        server.bidPrices.put(528, 2.0);
        String s2s = server.config.get("bid_s2s_root_url");
        // Appending "away" breaks the S2S root url, so a win can only come through the BKS route.
        config("bid_s2s_root_url", s2s + "away");
        AdPlatConfig plat = AdConfigManager.getInstance().getZone(0, "BANNER_S2S").plats.get(0);
        plat.bidType = "bks";
        try {
            AdsManager.getInstance().showBanner(game, "BANNER_S2S");
            assertTrue(await(() -> AdsManager.getInstance().getBanner().adPlatConfig.platId == 528));
            assertTrue(bannerShows(AdvBanner.class));
            assertEquals(2.0, AdsManager.getInstance().getBanner().getAdPrice(), 1e-9);
            assertTrue(reported("\"upType\":22", "\"showPrice\":2.0", "\"adz_code\":\"BANNER_S2S\""));
        } finally {
            // Restored whatever the assertions do, since the zone and the online config are read
            // by later tests.
            plat.bidType = "s2s";
            config("bid_s2s_root_url", s2s);
        }
    }

    @Test
    public void bidMachineFactoriesHandTheirRequestWithTheExtrasFloorToTheListener() {
        Bundle extras = new Bundle();
        extras.putDouble("price_floor", 0.7);
        List<AdRequest> built = new ArrayList<>();
        AdRequestListener<AdRequest> listener = new AdRequestListener<AdRequest>() {
            @Override
            public void onSuccess(AdRequest request) {
                built.add(request);
            }

            @Override
            public void onError(BMError error) {
            }
        };
        // The raw listener type is cast because each factory expects its own request type. The
        // results are read right away and in call order, so each create must answer before it
        // returns.
        new BannerAdRequestBuilderFactory().create(new MediationBannerAdConfiguration(new AdSize(728, 90)), extras, (AdRequestListener) listener);
        new InterstitialAdRequestBuilderFactory().create(new MediationInterstitialAdConfiguration(), extras, (AdRequestListener) listener);
        new RewardedAdRequestBuilderFactory().create(new MediationRewardedAdConfiguration(), extras, (AdRequestListener) listener);
        // The configuration asks for 728 by 90, yet the built request is 320 by 50.
        assertEquals(BannerSize.Size_320x50, ((BannerRequest) built.get(0)).getSize());
        assertTrue(built.get(1) instanceof InterstitialRequest);
        assertTrue(built.get(2) instanceof RewardedRequest);
        for (AdRequest request : built) {
            // The floor of 0.7 from the extras bundle reaches all three requests.
            assertEquals(0.7, request.getPriceFloor(), 1e-9);
        }
    }

    @Test
    public void theGamePausingSetsThePlayState() {
        ActivityController<ExampleGame> game = startGame();
        game.pause();
        // PlayState follows the activity's pause and resume.
        assertTrue(PlayState.isPaused());
        game.resume();
        assertFalse(PlayState.isPaused());
    }

    private static void enterGame() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "castle");
        // A "start" event with a game name stands for entering a game; the banner and interstitial
        // tests rely on it to set off their loads.
        StatisticHelper.reportEventWithFlags("start", params, 1);
    }

    private static boolean fullScreenLoaded(String adzCode) {
        // Loaded means a full-screen object exists for the zone and reports success. A null object
        // or an unfinished load keeps await waiting.
        return await(() -> AdsManager.getInstance().getFullScreen(adzCode) != null && AdsManager.getInstance().getFullScreen(adzCode).getStateSuccess());
    }

    @Test
    public void anInterstitialLoadsOnEnteringTheGameAndTheGameHearsItsShowAndClose() {
        ExampleGame game = startGame().get();
        enterGame();
        assertTrue(fullScreenLoaded("INTERSTITIAL"));
        // Old entries under 64 and 65 are cleared so the awaits below see only this show's
        // answers.
        ExampleGame.lastMaps.remove("64");
        ExampleGame.received.remove("65");
        // Baselines taken before the show, so later checks compare growth instead of totals left
        // by earlier tests.
        long closes = uploadCount("/event/v1/track", "\"insert_close\"");
        long timeouts = adReports(24, 642);
        assertTrue(AdsManager.getInstance().showInterstitial("INTERSTITIAL"));
        assertTrue(await(() -> Integer.valueOf(1).equals(ExampleGame.lastMaps.getOrDefault("64", new HashMap()).get("result"))));
        // Advancing the main looper six seconds runs the delayed steps after the show, up to the
        // close that adds 65 to received.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(await(() -> ExampleGame.received.contains("65")));
        assertTrue(reported("\"upType\":3", "\"adz_code\":\"INTERSTITIAL\""));
        // The close is reported once: its shown time, and one insert_close event.
        assertTrue(reported("\"upType\":13", "\"platformId\":642", "itstCloseTime"));
        UserPropertyProvider.flush();
        assertTrue(await(() -> uploadCount("/event/v1/track", "\"insert_close\"") > closes));
        // Exactly one more insert_close than before: after the await saw growth, the count must
        // not have grown by two.
        assertEquals(closes + 1, uploadCount("/event/v1/track", "\"insert_close\""));
        // A shown ad is no show timeout.
        assertEquals(timeouts, adReports(24, 642));
        // The zone loads its next ad at once.
        assertTrue(fullScreenLoaded("INTERSTITIAL"));
        // A platform whose request cannot start fails, and the zone goes on (here to no other platform).
        AdPlatConfig unity = AdConfigManager.getInstance().getZone(1, "INTERSTITIAL").plats.get(0);
        String ids = unity.adIdVals;
        // A single id that the Unity request cannot start with, so the zone's only platform fails
        // and the full-screen slot ends up null.
        unity.adIdVals = "unity_game_id";
        try {
            AdsManager.getInstance().loadFullScreen(game, "INTERSTITIAL");
            assertTrue(await(() -> AdsManager.getInstance().getFullScreen("INTERSTITIAL") == null));
        } finally {
            // The real ids go back even when the await fails.
            unity.adIdVals = ids;
        }
    }

    @Test
    public void aWatchedVideoRewardsTheGameUnderItsFlagAndAnUnloadedOneAnswersZero() {
        ExampleGame game = startGame().get();
        String[] zones = {"VIDEO", "VIDEO_INTER", "VIDEO_INMOBI", "VIDEO_IRONSOURCE", "VIDEO_LINE", "VIDEO_MAX"};
        for (String zone : zones) {
            AdsManager.getInstance().loadFullScreen(game, zone);
        }
        // flag starts at 3 and ++flag gives 4 for the first zone through 9 for the sixth, so each
        // show is told apart by its own flag.
        int flag = 3;
        for (String zone : zones) {
            assertTrue(zone, fullScreenLoaded(zone));
            if (zone.equals("VIDEO_INMOBI")) {
                // The client-side bid of 2500 milli-units won at 2.5.
                assertEquals(2.5, AdsManager.getInstance().getFullScreen(zone).getAdPrice(), 1e-9);
            }
            ExampleGame.lastMaps.remove("67");
            // Baseline count of itstCloseTime in report uploads; each video's close must add to
            // it.
            long closes = uploadCount("/adreport/", "itstCloseTime");
            assertTrue(AdsManager.getInstance().showVideo(zone, ++flag));
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // Copied into a final local because the lambda cannot read flag, which changes every
            // round.
            int expected = flag;
            assertTrue(await(() -> Integer.valueOf(expected).equals(ExampleGame.lastMaps.getOrDefault("67", new HashMap()).get("videoFlag"))));
            assertEquals(1, ExampleGame.lastMaps.get("67").get("result"));
            // The video's close reports how long it was shown.
            assertTrue(zone, await(() -> uploadCount("/adreport/", "itstCloseTime") > closes));
        }
        // A show that fails (the interstitial took the same Unity placement) answers 0 for its flag.
        AdsManager.getInstance().loadFullScreen(game, "INTERSTITIAL");
        assertTrue(fullScreenLoaded("INTERSTITIAL"));
        assertTrue(fullScreenLoaded("VIDEO_INTER"));
        // The interstitial takes the Unity placement that the inter video shares, so the video's
        // show then fails with result 0 under flag 51.
        assertTrue(AdsManager.getInstance().showInterstitial("INTERSTITIAL"));
        assertTrue(AdsManager.getInstance().showVideo("VIDEO_INTER", 51));
        assertTrue(await(() -> Integer.valueOf(51).equals(ExampleGame.lastMaps.get("67").get("videoFlag"))));
        assertEquals(0, ExampleGame.lastMaps.get("67").get("result"));
        // For an unknown zone showVideo returns false, yet the game still receives flag 99 with
        // result 0.
        assertFalse(AdsManager.getInstance().showVideo("NO_SUCH_ZONE", 99));
        assertTrue(await(() -> Integer.valueOf(99).equals(ExampleGame.lastMaps.get("67").get("videoFlag"))));
        assertEquals(0, ExampleGame.lastMaps.get("67").get("result"));
    }

    @Test
    public void aMaxVideoHandsItsRevenueToTheGameAndTheReportServerAndACachedMaxAdKeepsItsCreative() {
        ExampleGame game = startGame().get();
        // Baselines for platform 760's request and fill rows, so the check is exactly one more of
        // each after this load.
        long requests = adReports(1, 760);
        long fills = adReports(2, 760);
        AdsManager.getInstance().loadFullScreen(game, "VIDEO_MAX");
        assertTrue(fullScreenLoaded("VIDEO_MAX"));
        // One request and one fill a load.
        assertEquals(requests + 1, adReports(1, 760));
        assertEquals(fills + 1, adReports(2, 760));
        // Counted before the first show, so two shows must add exactly two.
        long prices = uploadCount("/adreport/", "\"showPrice\":4000.0");
        assertTrue(AdsManager.getInstance().showVideo("VIDEO_MAX", 11));
        // The game gets an ecpm of 0.004, while the report carries 4000.0, which is 0.004 times
        // 1,000,000 micros.
        assertTrue(await(() -> Double.valueOf(0.004).equals(ExampleGame.lastMaps.getOrDefault("69", new HashMap()).get("ecpm"))));
        // AppLovin's own fill: its price in micros reaches the ad report server.
        assertTrue(reported("\"upType\":22", "\"showPrice\":4000.0", "\"adz_code\":\"VIDEO_MAX\""));
        // A plain video is no interstitial shown as video.
        assertTrue(await(() -> {
            // Flush sits inside the await, so event data queued after an early poll is sent on a
            // later one.
            UserPropertyProvider.flush();
            return uploadCount("/event/v1/track", "\"intToVideo\":0") > 0;
        }));
        // The next show reports its own price, and no other.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(fullScreenLoaded("VIDEO_MAX"));
        assertTrue(AdsManager.getInstance().showVideo("VIDEO_MAX", 12));
        // prices + 2 counts the first show and this one, and no row may carry a zero price.
        assertTrue(await(() -> uploadCount("/adreport/", "\"showPrice\":4000.0") == prices + 2));
        assertEquals(0, uploadCount("/adreport/", "\"showPrice\":0.0"));

        // The helper is built outside AdsManager, directly on a rewarded ad for a cached unit.
        MaxTimeOutAdHelper helper = new MaxTimeOutAdHelper("max_cache", MaxRewardedAd.getInstance("max_cached_unit", game));
        helper.getRewardedAd().loadAd();
        // isLoadAds is awaited before the creative id is read, because the id is only checked
        // after the load.
        assertTrue(await(helper::isLoadAds));
        assertEquals("max-max_cached_unit-1", helper.getCreativeId());
    }

    @Test
    public void aClientBidUnderThePlatformsFloorLosesAndTheZoneGoesOn() {
        ExampleGame game = startGame().get();
        AdPlatConfig inMobi = AdConfigManager.getInstance().getZone(4, "VIDEO_INMOBI").plats.get(0);
        // The platform's price serves as its floor, and the old value is kept so it can be put
        // back.
        double floor = inMobi.price;
        // 3.0 is above the InMobi bid of 2.5 seen in the video test, so the bid loses.
        inMobi.price = 3.0;
        try {
            AdsManager.getInstance().loadFullScreen(game, "VIDEO_INMOBI");
            // The bid of 2.5 is under the floor of 3.0: it loses, and the zone has no other platform.
            assertTrue(await(() -> AdsManager.getInstance().getFullScreen("VIDEO_INMOBI") == null));
        } finally {
            // Restored even on failure, since the zone object is read by later tests.
            inMobi.price = floor;
        }
    }
}
