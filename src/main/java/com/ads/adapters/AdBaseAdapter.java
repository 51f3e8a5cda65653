package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.ErrorReporter;
import com.utils.AdsBidType;

import java.util.Map;

import ad.report.AdReportManager;
import adconfig.AdConfigManager;
import app.util.EncodeUtil;
import bid.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import helper.AdNumCountManager;
import helper.ErrorMessageManager;

/**
 * The base of every ad adapter: the request state, the bid, the request and show timeouts, the
 * zone's limits, and the reports of each step to AdReportManager (the platform's report id as the
 * child id, the zone's id as the union id).
 */
public abstract class AdBaseAdapter {
    /**
     * mState takes these four values, and getStateSuccess tests for STATE_SUCCESS only.
     */
    public static final int STATE_START = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    public Context ctx;
    public AdzConfig adzConfig;
    public AdPlatConfig adPlatConfig;
    public int mState = STATE_START;
    public boolean isTimeOut;
    public boolean isBidTimeOut;
    public boolean isReceiveBidResult;
    public boolean reloading;
    public double floorPrice;
    public String creativeId = "";
    protected boolean canOnlineInstall;
    /**
     * This keeps its last value across requests, because setNewConfig does not reset it.
     */
    private double bidAdPrice;
    /**
     * 0 means no failure is on record, so requests are not held off.
     */
    private long lastFailTime;

    public abstract boolean handle(int reqCount);

    public abstract BidResult handleBidder();

    public abstract void finish();

    public abstract void checkReceiveBidResult(boolean win, double price, String source, Map<String, Object> map);

    public abstract void stopLoad();

    public abstract boolean isLoaded();

    public abstract void startShowAd();

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyRequestAdFail(String message);

    public abstract void notifyShowAd();

    public abstract void notifyCloseAd();

    public abstract void notifyShowAdError(int code, String message);

    public abstract Double getShowNumPercent();

    public void onPause() {
    }

    public void onResume() {
    }

    /** The bid's outcome: the price is kept as this platform's price when it won. */
    public void receiveBidResult(boolean win, double price, String source, Map<String, Object> map) {
        if (win) {
            // A lost bid leaves the earlier price as it was.
            bidAdPrice = price;
        }
    }

    protected String idValue() {
        return adPlatConfig.virId;
    }

    protected String remoteType() {
        return adzConfig.adzId;
    }

    public AdsBidType getBiddingType() {
        if (TextUtils.isEmpty(adPlatConfig.bidType)) {
            return null;
        }
        // bidType must name an AdsBidType constant once upper-cased. Any other text throws
        // IllegalArgumentException.
        return AdsBidType.valueOf(adPlatConfig.bidType.toUpperCase());
    }

    public boolean isBidding() {
        return getBiddingType() != null;
    }

    public boolean isPreLoadBid() {
        return false;
    }

    public void setBidAdPrice(double price) {
        bidAdPrice = price;
    }

    public double getAdPrice() {
        return bidAdPrice;
    }

    /** The request timeout in ms: the online "ad_request_timeout" seconds, ten when unset. */
    public int getReqOutTime() {
        // An unset or non-numeric value falls back to 10, giving 10000 ms. For example, "5" gives
        // 5000 ms, and "0" gives 0 ms.
        return EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("ad_request_timeout"), 10) * 1000;
    }

    /** The show timeout in ms: the zone's seconds, ten when unset. */
    public int getShowOutTime() {
        // Zero or a negative value counts as unset. For example, 15 gives 15000 ms and 0 gives
        // 10000 ms.
        return (adzConfig.showTimeOut > 0 ? adzConfig.showTimeOut : 10) * 1000;
    }

    /** The zone's floor price and the platform's config are taken up for a new request. */
    public void setNewConfig() {
        // This clears the previous request's timeout and bid-result flags before the new request
        // reads them.
        isTimeOut = false;
        isReceiveBidResult = false;
        floorPrice = adPlatConfig.price;
    }

    /** A failed request holds further requests off for the online "ad_request_interval" seconds. */
    public void recordAdReqInterReceiveMessage(boolean success) {
        // A success clears the mark, so the next request is not held off.
        lastFailTime = success ? 0 : System.currentTimeMillis();
    }

    public boolean canReqInterAd() {
        // An unset or bad value gives 0, which means no hold-off. For example, 30 holds requests
        // off for 30000 ms after a failure.
        long interval = EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("ad_request_interval"), 0) * 1000L;
        return lastFailTime == 0 || System.currentTimeMillis() - lastFailTime >= interval;
    }

    /** The zone's four daily limits ("requests,fills,shows,clicks", 0 for none) against the counts so far. */
    public boolean canShowFourLimit() {
        // With no limits configured, there is no limit.
        if (TextUtils.isEmpty(adzConfig.timesLimit)) {
            return true;
        }
        String[] limits = adzConfig.timesLimit.split(",");
        for (int i = 0; i < limits.length; i++) {
            // Bad or empty entries parse as 0 and so impose no limit. When fewer than four entries
            // are given, only those are checked.
            int limit = EncodeUtil.parseInt(limits[i], 0);
            // The counter key is type_zoneId_all_index, and index 2 is the show count. The count
            // must reach the limit to block, so 3 shows against a limit of 3 blocks.
            if (limit > 0 && AdNumCountManager.getInstance().getNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_all_" + i) >= limit) {
                return false;
            }
        }
        return true;
    }

    /** A WTF load's fill count (0 at the request, 1 at the fill); nothing in this build reads it. */
    public void setNumCount(int count) {
    }

    public boolean isCacheRequest() {
        // Every adapter counts as a cache request unless it overrides this.
        return true;
    }

    public void setCreativeId(String id) {
        // null becomes "", so the reports never send a null creative id.
        creativeId = id == null ? "" : id;
    }

    public void setCanOnlineInstall(boolean canInstall) {
        canOnlineInstall = canInstall;
    }

    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }

    // ---- full-screen ads: their order in the zone, the touch blocker, reloads and timeouts

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public double getAdPriorityPercent() {
        // This is the same value as getAdPriority, widened to double.
        return adPlatConfig.priority;
    }

    public void addFullScreenView() {
    }

    public void reLoad(long delay) {
    }

    public void stopReload() {
    }

    /** A request that timed out: the adapter drops what it loads. */
    public void requestTimeOut() {
    }

    /** A live client-side bid that timed out. */
    public void requestC2STimeOut() {
        // This is handled as an ordinary request timeout unless an adapter overrides it.
        requestTimeOut();
    }

    /** An interstitial zone's ads shown as videos, by the report's own rule (AdReportManager.isIntToVideo). */
    public boolean isIntToVideo() {
        // All three conditions must hold: union type 0, the global switch, and the code spelled
        // INTERSTITAL exactly as here.
        return adzConfig.adzUnionType == 0 && AdConfigManager.getInstance().isIntToVideo() && TextUtils.equals(adzConfig.adzCode, "INTERSTITAL");
    }

    // ---- reports

    public void reportRequestAd() {
        AdReportManager.getInstance().reportRequestAd(idValue(), remoteType());
    }

    public void reportRequestAdScucess() {
        AdReportManager.getInstance().reportRequestAdSuccess(idValue(), creativeId, remoteType(), canOnlineInstall);
    }

    public void reportRequestAdFail(String message) {
        // The error is recorded per platform first, then reported, so both get the same message.
        ErrorMessageManager.getInstance().addError(adPlatConfig.platId, message);
        AdReportManager.getInstance().reportRequestAdError(idValue(), 0, message, remoteType());
    }

    public void reportTimeOutFail() {
        // A timeout is reported as a request failure with a fixed message.
        reportRequestAdFail("request timeout");
    }

    /**
     * A bid's request and answer. The load that wins the bid reports its one request and fill
     * (handle), so the bid itself reports neither.
     */
    public void notifyBidPriceRequest() {
    }

    public void notifyBidPriceRequestSuccess() {
    }

    public void notifyReportBidPriceRequestFail(String message) {
        // Unlike a bid's request or success, a failed bid is reported, as a request failure.
        reportRequestAdFail(message);
    }

    /** The show is asked for: its timeout runs until the show's report cancels it. */
    public void postShowTimeOut() {
        AdReportManager.getInstance().postShowTimeOut(idValue(), remoteType());
    }

    public void reportShowAd(String imgPathOrMsg, int code) {
        // A bidding platform's price is the show's price, saved before the show's report reads it.
        if (isBidding()) {
            AdReportManager.getInstance().saveShowPrice(remoteType(), String.valueOf(bidAdPrice));
        }
        AdReportManager.getInstance().reportShowAd(idValue(), creativeId, remoteType(), canOnlineInstall);
    }

    public void reportShowAdError(int code, String message) {
        AdReportManager.getInstance().reportShowAdAdError(idValue(), code, message, remoteType());
    }

    public void reportClickAd() {
        AdReportManager.getInstance().reportClickAd(idValue(), creativeId, remoteType(), canOnlineInstall);
    }

    public void notifyClickAd() {
        // A click notification only reports here, and adapters may override it to do more.
        reportClickAd();
    }

    /** The close: AdReportManager reports all that a close of the zone brings (its shown time, insert_close). */
    public void adsOnInsertCloseNewEvent() {
        AdReportManager.getInstance().reportCloseAd(idValue(), remoteType());
    }

    /**
     * A full-screen ad's shown time. AdReportManager times the close itself: a close is reported by
     * adsOnInsertCloseNewEvent, which follows, except an interstitial shown as video's, reported here.
     */
    public void reportIntersClose(int seconds) {
        if (isIntToVideo()) {
            adsOnInsertCloseNewEvent();
        }
    }

    public void reportVideoCompletedAd() {
        AdReportManager.getInstance().reportVideoCompleted(idValue(), creativeId, remoteType());
    }
}
