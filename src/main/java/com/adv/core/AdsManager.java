package com.adv.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.adapters.AbstractAdAdapter;
import com.ads.adapters.AbstractInterAdapter;
import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.AdPlatformAdapter;
import com.ads.adapters.ApiBannerAdapter;
import com.ads.adapters.MintegralC2sBannerAdapter;
import com.ads.adapters.InMobiAdapter;
import com.ads.adapters.InMobiVideoAdapter;
import com.ads.adapters.IronSourceRewardedAdapter;
import com.ads.adapters.LineVideoAdapter;
import com.ads.adapters.MaxRewardedAdapter;
import com.ads.adapters.MtgAdsSdkAdapter;
import com.ads.adapters.UnityInterToVideoAdapter;
import com.ads.adapters.UnityInterstitialAdapter;
import com.ads.adapters.UnityVideoAdapter;
import com.ads.adapters.VungleBannerAdapter;
import com.ads.adapters.VungleInitManager;
import com.ads.adapters.VungleNativeBannerAdapter;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adconfig.AdConfigManager;
import app.ui.clicktrack.ClickPositionLayout;
import bid.BidResult;
import bidder.BidResult2;
import bidding.remote.AuctionCallback;
import bidding.remote.RemoteAction;
import support.AsyncExecutor;
import app.gamesdk.GameCallbackHelper;
import app.onlineconfig.OnlineConfigManager;
import app.util.CommonUtil;
import app.util.DevLog;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdzConfig;
import config.AdzConfigList;
import core.AdStrategyFactory;
import core.AdStatistics;
import helper.AdSceneManager;

/**
 * The mediation start: for a zone of the ads config it creates the adapter of each platform in
 * turn, loads it, shows the first that fills and tells the game what the ads bring. A banner sits
 * in a ClickPositionLayout, which keeps where it is clicked. An interstitial or video zone loads
 * ahead and shows when the game asks; a watched video's reward goes to the game.
 */
public class AdsManager implements AdStatistics, AdStrategyFactory {
    /** A full-screen zone: its config, the platform tried next, the adapter loading or loaded, the game's video flag and whether the game has its result. */
    private static class FullScreenZone {
        AdzConfig zone;
        Activity activity;
        /**
         * Next platform to try; it is advanced before the adapter is built, so the same platform
         * is never retried within one load.
         */
        int index;
        AbstractInterAdapter adapter;
        int videoFlag;
        /**
         * Set once the game has its video result; every load makes a fresh slot, which clears it.
         */
        boolean answered;
    }


    private static final AdsManager instance = new AdsManager();
    private AdPlatConfig2 bannerZone;
    private int bannerIndex;
    private Activity bannerActivity;
    private ViewGroup bannerRoot;
    private AbstractAdAdapter banner;
    /**
     * Keyed by zone code. A new load replaces the zone's slot, so callbacks from the old adapter
     * no longer find a slot and are ignored.
     */
    private final Map<String, FullScreenZone> fullScreenZones = new HashMap<>();
    /**
     * Started at app start only if the ads config has a platform with one of their ids.
     */
    private final AdPlatformAdapter[] adSdks = {new MtgAdsSdkAdapter(), new InMobiAdapter()};

    public static AdsManager getInstance() {
        return instance;
    }

    /**
     * Loads the ads config and starts each ad SDK with the ids of the first platform it serves. The
     * privacy state the online config brings (a child user) reaches the SDKs when the config arrives.
     */
    public void init(Application application) {
        // Must come first: findPlat reads the zones this loads.
        AdConfigManager.getInstance().load(application);
        for (AdPlatformAdapter sdk : adSdks) {
            // The first matching platform across all zones supplies the ids; an SDK with no such
            // platform is not started.
            AdPlatConfig plat = findPlat(sdk.getPLAT_IDS());
            if (plat != null) {
                sdk.initAdsSdk(application, plat.adIdVals);
            }
        }
        AdPlatConfig vungle = findPlat(new int[]{VungleBannerAdapter.ADPLAT_ID, VungleNativeBannerAdapter.ADPLAT_ID});
        if (vungle != null) {
            // Vungle gets only the part of adIdVals before the first comma, and no listener.
            VungleInitManager.getInstance().initSDK(application, vungle.adIdVals.split(",")[0], null);
        }
        // Privacy state is pushed again each time an online config arrives.
        OnlineConfigManager.getInstance().addConfigSuccessListener(this::updatePrivacyStates);
    }

    public void updatePrivacyStates() {
        for (AdPlatformAdapter sdk : adSdks) {
            sdk.updatePrivacyStates();
        }
        VungleInitManager.getInstance().updatePrivacyStates();
    }

    private static AdPlatConfig findPlat(int[] platIds) {
        // Zones and platforms are scanned in config order, and the first platform matching any id
        // wins. For ids {a, b}, a b that comes before every a is returned.
        for (AdzConfig zone : AdConfigManager.getInstance().zones) {
            for (AdPlatConfig plat : zone.plats) {
                for (int platId : platIds) {
                    if (plat.platId == platId) {
                        return plat;
                    }
                }
            }
        }
        return null;
    }

    /** Shows the banner zone of the given code at the bottom of the activity. */
    public void showBanner(Activity activity, String adzCode) {
        // Type 0 is the banner zone; it must be an AdPlatConfig2 or the cast throws.
        AdPlatConfig2 zone = (AdPlatConfig2) AdConfigManager.getInstance().getZone(0, adzCode);
        // An unknown code leaves the running zone alone.
        if (zone == null) {
            return;
        }
        bannerZone = zone;
        AdSceneManager.getInstance().setScene(adzCode, activity.getClass().getSimpleName());
        bannerActivity = activity;
        // A 50dp bottom holder is added only for a new activity; the same activity reuses it, so
        // repeated calls do not stack views.
        if (bannerRoot == null || bannerRoot.getContext() != activity) {
            bannerRoot = new ClickPositionLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.dpToPx(activity, 50f), Gravity.BOTTOM);
            activity.addContentView(bannerRoot, params);
        }
        // Every call restarts the waterfall from the zone's first platform.
        bannerIndex = 0;
        loadBanner();
    }

    private void loadBanner() {
        // With every platform tried, the waterfall stops; nothing retries it later.
        if (bannerIndex >= bannerZone.plats.size()) {
            DevLog.logDebug("COM-AdsManager", "no banner filled for " + bannerZone.adzCode);
            return;
        }
        // The index advances before the adapter is built, so every failure path that calls
        // loadBanner moves on to the next platform.
        AdPlatConfig plat = bannerZone.plats.get(bannerIndex++);
        // The banner before lets its ad go.
        if (banner != null) {
            banner.finish();
        }
        // A platform with no banner adapter is skipped through recursion, one level per unknown
        // platform.
        banner = createBanner(plat);
        if (banner == null) {
            loadBanner();
        } else if (banner.getBiddingType() == AdsBidType.S2S || banner.getBiddingType() == AdsBidType.BKS) {
            // Server bidding is checked before isBidding, so such a platform goes to the auction
            // even if it also reports isBidding.
            remoteBid(banner);
        } else if (banner.isBidding()) {
            // A bidding platform bids first, against its floor; onBidPrice loads it when it wins.
            banner.setNewConfig();
            banner.handleBidder();
        } else {
            // A waterfall platform loads straight away.
            banner.handle(0);
        }
    }

    /**
     * A server-bid platform (S2S, or BKS through the BKS server) asks the bidding server for its
     * price, with its config price as the floor, off the main thread (the auction blocks); the
     * answer goes to onBidPrice.
     */
    private void remoteBid(final AbstractAdAdapter adapter) {
        // The auction holds only this platform, with its config price entered as the floor.
        final ConcurrentHashMap<Integer, BidResult> bidders = new ConcurrentHashMap<>();
        BidResult floor = new BidResult();
        floor.price = adapter.adPlatConfig.price;
        bidders.put(adapter.adPlatConfig.platId, floor);
        final AuctionCallback answer = (List<BidResult2> bids) -> {
            double price = 0;
            // The last entry for this platform wins. A null list or no entry gives 0, which
            // onBidPrice treats as no bid and moves to the next platform.
            for (int i = 0; bids != null && i < bids.size(); i++) {
                if (bids.get(i).platId == adapter.adPlatConfig.platId) {
                    price = bids.get(i).price;
                }
            }
            final double won = price;
            // The result goes back to the main thread, where the adapter and the waterfall state
            // are changed.
            new Handler(Looper.getMainLooper()).post(() -> {
                adapter.setBidAdPrice(won);
                onBidPrice(adapter);
            });
        };
        AsyncExecutor.runOnThreadPool(() -> {
            RemoteAction auction = new RemoteAction(bidders, adapter.getBiddingType(), 0);
            if (adapter.getBiddingType() == AdsBidType.BKS) {
                auction.startBKSRemoteAction(answer);
            } else {
                auction.startRemoteAction(answer);
            }
            return null;
        });
    }

    private AbstractAdAdapter createBanner(AdPlatConfig plat) {
        // Ids above 10000 map to their first digits, e.g. 52101 gives 521, so they reach the same
        // adapter.
        int platId = plat.platId > 10000 ? plat.platId / 100 : plat.platId;
        switch (platId) {
            case 521:
            case 528:
            case 532:
                return new ApiBannerAdapter(bannerRoot, bannerActivity, bannerZone, plat, this);
            case MintegralC2sBannerAdapter.ADPLAT_C2S_ID:
                return new MintegralC2sBannerAdapter(bannerRoot, bannerActivity, bannerZone, plat, this);
            case VungleBannerAdapter.ADPLAT_ID:
                return new VungleBannerAdapter(bannerRoot, bannerActivity, bannerZone, plat, this);
            case VungleNativeBannerAdapter.ADPLAT_ID:
                return new VungleNativeBannerAdapter(bannerRoot, bannerActivity, bannerZone, plat, this);
            default:
                // Unknown platforms give null, which loadBanner skips.
                return null;
        }
    }

    /** Loads an interstitial (type 1) or video (type 4) zone, platform by platform, until one fills. */
    public void loadFullScreen(Activity activity, String adzCode) {
        // Type 1 (interstitial) is tried before type 4 (video), so a code found under both gets
        // the interstitial.
        AdzConfig zone = AdConfigManager.getInstance().getZone(1, adzCode);
        if (zone == null) {
            zone = AdConfigManager.getInstance().getZone(4, adzCode);
        }
        if (zone == null) {
            return;
        }
        // A fresh slot per load: index, videoFlag and answered start over.
        FullScreenZone slot = new FullScreenZone();
        slot.zone = zone;
        slot.activity = activity;
        // Replaces any earlier slot of this code, together with its adapter.
        fullScreenZones.put(adzCode, slot);
        loadNext(slot);
    }

    private void loadNext(FullScreenZone slot) {
        if (slot.index >= slot.zone.plats.size()) {
            DevLog.logDebug("COM-AdsManager", "no ad filled for " + slot.zone.adzCode);
            // Cleared so that showInterstitial and showVideo answer 0 for this zone.
            slot.adapter = null;
            return;
        }
        AdPlatConfig plat = slot.zone.plats.get(slot.index++);
        slot.adapter = createFullScreen(slot, plat);
        if (slot.adapter == null) {
            loadNext(slot);
        } else if (slot.adapter.getBiddingType() == AdsBidType.C2S) {
            // A client-side bidder loads while it bids, against its floor; onBidPrice takes its price.
            slot.adapter.setNewConfig();
            slot.adapter.handleBidder();
        } else {
            // Every other type, S2S and BKS included, loads straight away; full-screen zones hold
            // no server auction.
            slot.adapter.handle(0);
        }
    }

    /**
     * Every adapter except Unity's interstitial casts the zone to AdzConfigList; a zone of another
     * class throws here.
     */
    private AbstractInterAdapter createFullScreen(FullScreenZone slot, AdPlatConfig plat) {
        switch (plat.platId) {
            case UnityInterstitialAdapter.ADPLAT_ID:
                // Unity's id serves both kinds: a type 4 zone gets the video adapter, any other
                // type the interstitial.
                return slot.zone.adzType == 4 ? new UnityVideoAdapter(slot.activity, (AdzConfigList) slot.zone, plat, this)
                        : new UnityInterstitialAdapter(slot.activity, slot.zone, plat, this);
            case UnityInterToVideoAdapter.ADPLAT_ID:
                return new UnityInterToVideoAdapter(slot.activity, (AdzConfigList) slot.zone, plat, this);
            case InMobiVideoAdapter.ADPLAT_ID:
            case InMobiVideoAdapter.ADPLAT_C2S_ID:
                return new InMobiVideoAdapter(slot.activity, (AdzConfigList) slot.zone, plat, this);
            case IronSourceRewardedAdapter.ADPLAT_ID:
                return new IronSourceRewardedAdapter(slot.activity, (AdzConfigList) slot.zone, plat, this);
            case LineVideoAdapter.ADPLAT_ID:
                return new LineVideoAdapter(slot.activity, (AdzConfigList) slot.zone, plat, this);
            case MaxRewardedAdapter.ADPLAT_ID:
                return new MaxRewardedAdapter(slot.activity, (AdzConfigList) slot.zone, plat, this);
            default:
                return null;
        }
    }

    private FullScreenZone slotOf(AdBaseAdapter adapter) {
        for (FullScreenZone slot : fullScreenZones.values()) {
            if (slot.adapter == adapter) {
                return slot;
            }
        }
        return null;
    }

    /** The zone whose adapter has filled (the core has heard of it) and still holds its ad, or null. */
    private FullScreenZone loadedSlot(String adzCode) {
        FullScreenZone slot = fullScreenZones.get(adzCode);
        boolean loaded = slot != null && slot.adapter != null && slot.adapter.getStateSuccess() && slot.adapter.isLoaded();
        return loaded ? slot : null;
    }

    /** Shows the interstitial zone's loaded ad behind the touch blocker; the game hears 0 when none has loaded. */
    public boolean showInterstitial(String adzCode) {
        FullScreenZone slot = loadedSlot(adzCode);
        if (slot == null) {
            GameCallbackHelper.getInstance().onInterstitialResult(0);
            return false;
        }
        // Only interstitials are put behind the full-screen view; videos are shown without it.
        slot.adapter.addFullScreenView();
        show(slot.adapter);
        return true;
    }

    /** Shows the video zone's loaded ad; its reward goes to the game under videoFlag, which hears 0 when none has loaded. */
    public boolean showVideo(String adzCode, int videoFlag) {
        FullScreenZone slot = loadedSlot(adzCode);
        if (slot == null) {
            GameCallbackHelper.getInstance().onVideoPlayResult(videoFlag, 0);
            return false;
        }
        // Set before the show, so every result callback answers under this flag.
        slot.videoFlag = videoFlag;
        show(slot.adapter);
        return true;
    }

    /** Shows the adapter's ad; the show timeout runs from the ask, and the show's report cancels it. */
    private static void show(AdBaseAdapter adapter) {
        // The timeout is posted before the show starts, so a show that never reports is still
        // caught.
        adapter.postShowTimeOut();
        adapter.startShowAd();
    }

    public AbstractInterAdapter getFullScreen(String adzCode) {
        FullScreenZone slot = fullScreenZones.get(adzCode);
        return slot == null ? null : slot.adapter;
    }

    public AbstractAdAdapter getBanner() {
        return banner;
    }

    /** The revenue of a shown ad, for the game. */
    public void ecpmCallBack(int adzType, double revenue) {
        GameCallbackHelper.getInstance().onAdEcpm(adzType, revenue);
    }

    @Override
    public void onBidPrice(AdBaseAdapter adapter) {
        FullScreenZone slot = slotOf(adapter);
        // Bids from a replaced slot's adapter or a banner that is no longer current are dropped.
        if (adapter != banner && slot == null) {
            return;
        }
        // The only bidder of its turn wins with any price; without one the next platform is tried.
        if (adapter.getAdPrice() > 0) {
            // The source is the bidding type's name in lower case, e.g. "c2s"; no extra bid info
            // goes with it.
            adapter.receiveBidResult(true, adapter.getAdPrice(), adapter.getBiddingType().name().toLowerCase(), new HashMap<>());
            adapter.handle(0);
        } else if (slot != null) {
            loadNext(slot);
        } else {
            loadBanner();
        }
    }

    @Override
    public void onReceiveAdSuccess(AdBaseAdapter adapter) {
        // The banner shows once its fill is reported (the show's report takes the fill's creative id).
        new Handler(Looper.getMainLooper()).post(() -> {
            // Checked when the posted task runs, so a banner replaced in the meantime is not
            // shown.
            if (adapter == banner) {
                show(adapter);
            }
        });
    }

    @Override
    public void onReceiveAdFailed(AdBaseAdapter adapter, String message) {
        FullScreenZone slot = slotOf(adapter);
        // Only the current banner or a current slot's adapter moves its waterfall on; any other
        // adapter's failure is ignored.
        if (adapter == banner) {
            loadBanner();
        } else if (slot != null) {
            loadNext(slot);
        }
    }

    @Override
    public void onShowAd(AdBaseAdapter adapter) {
        DevLog.logDebug("COM-AdsManager", "shown: " + adapter.adPlatConfig.platId);
        FullScreenZone slot = slotOf(adapter);
        // Only interstitial zones report the show to the game; a video zone answers at reward,
        // close or failure.
        if (slot != null && slot.zone.adzType == 1) {
            GameCallbackHelper.getInstance().onInterstitialResult(1);
        }
    }

    @Override
    public void onClickAd(AdBaseAdapter adapter) {
        DevLog.logDebug("COM-AdsManager", "clicked: " + adapter.adPlatConfig.platId);
    }

    @Override
    public void onCloseAd(AdBaseAdapter adapter) {
        FullScreenZone slot = slotOf(adapter);
        if (adapter == banner) {
            // Closing the banner empties the holder; no new banner is loaded.
            bannerRoot.removeAllViews();
        } else if (slot != null) {
            if (slot.zone.adzType == 1) {
                GameCallbackHelper.getInstance().onInterstitialClosed();
            } else {
                // Answers 0 only if no reward has answered first, since answerVideo answers once
                // per slot.
                answerVideo(adapter, 0);
            }
            // The zone loads its next ad at once.
            loadFullScreen(slot.activity, slot.zone.adzCode);
        }
    }

    @Override
    public void onVideoStarted(AdBaseAdapter adapter) {
        DevLog.logDebug("COM-AdsManager", "video started: " + adapter.adPlatConfig.platId);
    }

    @Override
    public void onVideoCompleted(AdBaseAdapter adapter) {
        DevLog.logDebug("COM-AdsManager", "video completed: " + adapter.adPlatConfig.platId);
    }

    @Override
    public void onVideoRewarded(AdBaseAdapter adapter, String reward) {
        answerVideo(adapter, 1);
    }

    @Override
    public void onVideoShowFailed(AdBaseAdapter adapter) {
        // 0 unless the reward has already answered.
        answerVideo(adapter, 0);
    }

    /** The game hears its video's result once a show: 1 when rewarded, 0 when it closed or failed first. */
    private void answerVideo(AdBaseAdapter adapter, int result) {
        // An adapter whose slot has been replaced reaches no one.
        FullScreenZone slot = slotOf(adapter);
        if (slot != null && !slot.answered) {
            slot.answered = true;
            GameCallbackHelper.getInstance().onVideoPlayResult(slot.videoFlag, result);
        }
    }
}
