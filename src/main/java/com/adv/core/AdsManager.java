package com.adv.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.adapters.AbstractAdAdapter;
import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.AdPlatformAdapter;
import com.ads.adapters.ApiBannerAdapter;
import com.ads.adapters.MintegralC2sBannerAdapter;
import com.ads.adapters.MtgAdsSdkAdapter;
import com.ads.adapters.VungleBannerAdapter;
import com.ads.adapters.VungleNativeBannerAdapter;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import adconfig.AdConfigManager;
import app.ui.clicktrack.ClickPositionLayout;
import bid.BidResult;
import bidder.BidResult2;
import bidding.remote.RemoteAction;
import support.AsyncExecutor;
import app.gamesdk.GameCallbackHelper;
import app.util.CommonUtil;
import app.util.DevLog;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdzConfig;
import core.AdStatistics;
import helper.AdSceneManager;

/**
 * The mediation start: for a zone of the ads config it creates the adapter of each platform in
 * turn, loads it, shows the first that fills and tells the game what the ads bring. A banner sits
 * in a ClickPositionLayout, which keeps where it is clicked.
 */
public class AdsManager implements AdStatistics {
    private static final AdsManager instance = new AdsManager();
    private AdPlatConfig2 bannerZone;
    private int bannerIndex;
    private Activity bannerActivity;
    private ViewGroup bannerRoot;
    private AbstractAdAdapter banner;

    public static AdsManager getInstance() {
        return instance;
    }

    /** Loads the ads config and starts each ad SDK with the ids of the first platform it serves. */
    public void init(Application application) {
        AdConfigManager.getInstance().load(application);
        for (AdPlatformAdapter sdk : new AdPlatformAdapter[]{new MtgAdsSdkAdapter()}) {
            AdPlatConfig plat = findPlat(sdk.getPLAT_IDS());
            if (plat != null) {
                sdk.initAdsSdk(application, plat.adIdVals);
            }
        }
    }

    private static AdPlatConfig findPlat(int[] platIds) {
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
        bannerZone = (AdPlatConfig2) AdConfigManager.getInstance().getZone(0, adzCode);
        if (bannerZone == null) {
            return;
        }
        AdSceneManager.getInstance().setScene(adzCode, activity.getClass().getSimpleName());
        bannerActivity = activity;
        if (bannerRoot == null || bannerRoot.getContext() != activity) {
            bannerRoot = new ClickPositionLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.dpToPx(activity, 50f), Gravity.BOTTOM);
            activity.addContentView(bannerRoot, params);
        }
        bannerIndex = 0;
        loadBanner();
    }

    private void loadBanner() {
        if (bannerIndex >= bannerZone.plats.size()) {
            DevLog.logDebug("COM-AdsManager", "no banner filled for " + bannerZone.adzCode);
            return;
        }
        AdPlatConfig plat = bannerZone.plats.get(bannerIndex++);
        banner = createBanner(plat);
        if (banner == null) {
            loadBanner();
        } else if (banner.getBiddingType() == AdsBidType.S2S) {
            remoteBid(banner);
        } else if (banner.isBidding()) {
            // A bidding platform bids first; onBidPrice loads it when it wins.
            banner.handleBidder();
        } else {
            banner.handle(0);
        }
    }

    /**
     * A server-bid platform asks the bidding server for its price, with its config price as the
     * floor, off the main thread (the auction blocks); the answer goes to onBidPrice.
     */
    private void remoteBid(final AbstractAdAdapter adapter) {
        final ConcurrentHashMap<Integer, BidResult> bidders = new ConcurrentHashMap<>();
        BidResult floor = new BidResult();
        floor.price = adapter.adPlatConfig.price;
        bidders.put(adapter.adPlatConfig.platId, floor);
        AsyncExecutor.runOnThreadPool(() -> {
            new RemoteAction(bidders, AdsBidType.S2S, 0).startRemoteAction((List<BidResult2> bids) -> {
                double price = 0;
                for (int i = 0; bids != null && i < bids.size(); i++) {
                    if (bids.get(i).platId == adapter.adPlatConfig.platId) {
                        price = bids.get(i).price;
                    }
                }
                final double won = price;
                new Handler(Looper.getMainLooper()).post(() -> {
                    adapter.setBidAdPrice(won);
                    onBidPrice(adapter);
                });
            });
            return null;
        });
    }

    private AbstractAdAdapter createBanner(AdPlatConfig plat) {
        int platId = plat.platId > 10000 ? plat.platId / 100 : plat.platId;
        switch (platId) {
            case 521:
            case 528:
            case 532:
                return new ApiBannerAdapter(bannerRoot, bannerActivity, bannerZone, plat, this);
            case MintegralC2sBannerAdapter.ADPLAT_C2S_ID:
                return new MintegralC2sBannerAdapter(bannerRoot, bannerActivity, bannerZone, plat, this);
            case 111:
                return new VungleBannerAdapter(bannerRoot, bannerActivity, bannerZone, plat, this);
            case 196:
                return new VungleNativeBannerAdapter(bannerRoot, bannerActivity, bannerZone, plat, this);
            default:
                return null;
        }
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
        if (adapter != banner) {
            return;
        }
        // The only bidder of its turn wins with any price; without one the next platform is tried.
        if (adapter.getAdPrice() > 0) {
            adapter.receiveBidResult(true, adapter.getAdPrice(), adapter.getBiddingType().name().toLowerCase(), new HashMap<>());
            adapter.handle(0);
        } else {
            loadBanner();
        }
    }

    @Override
    public void onReceiveAdSuccess(AdBaseAdapter adapter) {
        adapter.startShowAd();
    }

    @Override
    public void onReceiveAdFailed(AdBaseAdapter adapter, String message) {
        if (adapter == banner) {
            loadBanner();
        }
    }

    @Override
    public void onShowAd(AdBaseAdapter adapter) {
        DevLog.logDebug("COM-AdsManager", "shown: " + adapter.adPlatConfig.platId);
    }

    @Override
    public void onCloseAd(AdBaseAdapter adapter) {
        if (adapter == banner) {
            bannerRoot.removeAllViews();
        }
    }
}
