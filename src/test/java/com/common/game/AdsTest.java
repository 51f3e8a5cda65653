package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.adv.core.AdsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import apiview.AdvBanner;
import app.statistic.StatisticHelper;
import app.ui.clicktrack.ClickPositionLayout;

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
}
