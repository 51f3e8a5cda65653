package com.ads.adapters;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ad.report.AdReportManager;
import app.util.EncodeUtil;
import config.AdPlatConfig;
import config.AdVirIds;
import config.AdzConfigList;
import core.AdStrategyFactory;

/**
 * The base of the rewarded-video adapters: the interstitial state machine plus the video's start,
 * completion, reward and close, and what a mediated (MAX) platform reports of its fills and prices.
 */
public abstract class BaseAdapter extends AbstractInterAdapter {
    private final AdStrategyFactory strategy;
    /** When the last reload began, 0 for a first load. */
    protected long reLoadTime;
    /** Whether this fill's request data is reported (a MAX fill by AppLovin itself). */
    protected boolean canReportData;
    protected boolean needOnHiddenReLoad;
    /**
     * The price and platform of the last lost bid; a win leaves them unchanged.
     */
    private double losePrice;
    private int losePlat;
    private int maxPriceSuccessPlat;
    private double maxSecondPrice;
    private double maxSecondPriceBackUp;
    private int priceAdzPlat;
    private long rotaRequestTime;

    public BaseAdapter(Context context, AdzConfigList adzConfig, AdPlatConfig adPlatConfig, AdStrategyFactory strategyFactory) {
        super(context, adzConfig, adPlatConfig, strategyFactory);
        strategy = strategyFactory;
    }

    /** A bidding platform's fill with its eCPM, which is its bid. */
    public void notifyRequestAdSuccess(double ecpm) {
        // The eCPM is passed on unchanged as this adapter's bid price.
        notifyBidPrice(ecpm);
    }

    public void notifyVideoStarted() {
        notifyShowAd();
        strategy.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        reportVideoCompletedAd();
        strategy.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        strategy.onVideoRewarded(this, reward);
    }

    @Override
    public void notifyShowAdError(int code, String message) {
        super.notifyShowAdError(code, message);
        strategy.onVideoShowFailed(this);
    }

    /**
     * The close is reported and the state reset to STATE_START before the listener is told, so the
     * listener already sees the adapter back at its start.
     */
    public void notifyCloseVideoAd() {
        adsOnInsertCloseNewEvent();
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void receiveBidResult(boolean win, double price, String source, Map<String, Object> ecpmInfo) {
        // Only a loss records the price and "platId"; ecpmInfo must then be non-null.
        if (!win) {
            losePrice = price;
            losePlat = EncodeUtil.parseInt(ecpmInfo.get("platId"), 0);
        }
        super.receiveBidResult(win, price, source, ecpmInfo);
    }

    @Override
    public void reLoad(long delay) {
        // Stamped before the superclass schedules the reload. A nonzero reLoadTime makes
        // VideoAdUtil.getShowType return 1 for later shows.
        reLoadTime = System.currentTimeMillis();
        super.reLoad(delay);
    }

    // ---- a mediated platform's fills and prices

    public void setNeedOnHiddenReLoad(boolean reload) {
        needOnHiddenReLoad = reload;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public int getLosePlat() {
        return losePlat;
    }

    /**
     * Bidding and waterfall platforms share the inherited floorPrice.
     */
    public double getBidOrWfFloorPrice() {
        return floorPrice;
    }

    /** A fill with the value it brings, under the network's child report id. */
    public void reportFilledValueEvent(String networkName, String childPid, double revenue) {
        // Revenue is in currency units and reported in micros, e.g. 0.0025 becomes 2500.
        AdReportManager.getInstance().reportPrice(childPid, EncodeUtil.formatMicros(revenue * 1000000), remoteType());
    }

    public int getMaxPricePlatId(AdVirIds virIds) {
        // A null virIds or a zero platId falls back to this adapter's own platform id.
        return virIds == null || virIds.platId == 0 ? adPlatConfig.platId : virIds.platId;
    }

    /**
     * Same fallback for the zone platform: null or 0 gives adPlatConfig.platId.
     */
    public int getMaxPriceAdzPlat(AdVirIds virIds) {
        return virIds == null || virIds.adzPlat == 0 ? adPlatConfig.platId : virIds.adzPlat;
    }

    public void setMaxPriceSuccessPlat(int platId) {
        maxPriceSuccessPlat = platId;
    }

    /**
     * Holds the second price and its backup for the two getters below.
     */
    public void setSecondPriceMax(double secondPrice, double secondPriceBackUp, int adzPlat) {
        maxSecondPrice = secondPrice;
        maxSecondPriceBackUp = secondPriceBackUp;
        priceAdzPlat = adzPlat;
    }

    public double getMaxSecondPrice() {
        return maxSecondPrice;
    }

    public double getMaxSecondPriceBackUp() {
        return maxSecondPriceBackUp;
    }

    /**
     * The zone-level (union) reports of a mediated load: its request, its winning bid, its show's
     * price and the user-value group's price. This build has no zone-level report; the platform's
     * own request, fill and price are reported as they happen, once each.
     */
    public void reportMaxBidPriceRequestSuccess(int successPlat, String childPid, String unitId) {
    }

    public void saveUserValueGroupPrice(double price) {
    }

    /** A show's price in micros, under this platform's report id. */
    public void reportAdvPrice(String priceMicros, int type) {
        // priceMicros is already in micros and is passed as given, under idValue().
        AdReportManager.getInstance().reportPrice(idValue(), priceMicros, remoteType());
    }

    public void reportUnionAdvPrice(String priceMicros) {
    }

    public String getNewEventAdzCode() {
        return adzConfig.adzCode;
    }

    /**
     * isIntToVideo() as 1 or 0.
     */
    public int getIntToVideoDefault() {
        return isIntToVideo() ? 1 : 0;
    }

    /** A video platform that serves an interstitial zone. */
    public boolean isVideoToInt() {
        return adzConfig.adzType == 1;
    }

    /**
     * Epoch milliseconds at which the rotation request began.
     */
    public void setRotaRequestTime() {
        rotaRequestTime = System.currentTimeMillis();
    }

    public void reportUnionRequest() {
    }

    public Integer getMaxExchangePlatId() {
        return null;
    }

    public int getMediationType() {
        return 0;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    public String getAdNetworkName() {
        return "";
    }

    /**
     * The adapter's own ad price, unless a subclass overrides this.
     */
    public double getSDKPrice() {
        return getAdPrice();
    }

    /**
     * A new map on each call, so a caller may add to it freely.
     */
    public HashMap<String, Object> getExtraReportParameter() {
        return new HashMap<>();
    }
}
