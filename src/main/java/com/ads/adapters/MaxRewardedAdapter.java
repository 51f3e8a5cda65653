/*
 * Runs a rewarded video through AppLovin MAX mediation. startRequestAd resets the per-request
 * report state, checks the placement id and the SDK init gate, then starts the SDK. loadAd creates
 * or reuses a MaxRewardedAd, attaches review, ad and revenue listeners, applies retry and
 * floor-price settings, and loads. On a fill, the work is deferred 200 ms on the main looper. The
 * winning network name then decides the child placement, the price fields and which request
 * reports are sent. Revenue callbacks report the purchase price at once and a revenue bean after 2
 * s, so a creative id set in the meantime can be included.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jh.bean.MaxPriceBean;

import ad.report.AdReportManager;

import config.AdPlatConfig;
import config.AdVirIds;
import config.AdzConfigList;
import core.AdStrategyFactory;
import app.util.EncodeUtil;
import utils.BiddingReportUtil;
import utils.MaxPriceUtil;
import utils.RevenueReporter;
import utils.RevenueReporter.RevenueBean;

import java.util.HashMap;

/**
 * max 激励视频
 */
public class MaxRewardedAdapter extends BaseAdapter {

    //广告平台ID
    public static final int ADPLAT_ID = 760;
    /**
     * The pid behind the current rewardedAd. loadAd compares the new pid with it to decide whether
     * the ad object must be recreated.
     */
    private String mPid;

    /**
     * Created in loadAd. onFinishClearCache detaches its listener and clears it, after which
     * isLoaded returns false until the next load.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Set in the delayed onAdLoaded handler. It is null before the first fill, and startShowAd
     * passes it to saveBiddingPrice even then.
     */
    private String childPlacementId;

    public MaxRewardedAdapter(Context ctx, AdzConfigList adzConfig, AdPlatConfig adPlatConfig, AdStrategyFactory strategyFactory) {
        super(ctx, adzConfig, adPlatConfig, strategyFactory);
    }

    // Logging is disabled for this adapter
    private void log(String message) {
    }

    /**
     * Revenue of the last fill, reset to 0 in loadAd and returned by getSDKPrice.
     */
    private double ecpm = 0;
    private AdVirIds mVirIds = null;

    /**
     * Raises ecpm to the configured price when a Facebook fill reports less, with the name matched
     * case-insensitively. Example: ecpm 0.5, price 1.2 and network "facebook" set ecpm to 1.2 and
     * return true. The same values with network "AppLovin" leave ecpm at 0.5 and return false.
     */
    private boolean isErrorMetaPrice(String networkName) {
        boolean ret = false;
        if (ecpm < adPlatConfig.price && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = adPlatConfig.price;
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        setNeedOnHiddenReLoad(true);
        // Entries from the previous request are dropped so that a new fill starts with an empty
        // map. Only setWFPlatformId adds entries, and only for exchange fills.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // A value of only commas splits to an empty array and is refused. An empty value gives one
        // empty element, which the isEmpty check below rejects.
        if (adIds.length < 1) {
            return false;
        }
        final String pid = adIds[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Creative id and network name are cleared so the getters do not report the previous fill
        // while this load is pending.
        setCreativeId("");
        adNetWorkName = "";
        // When the manager's InitAtRequest returns false, the request is refused before any SDK
        // call.
        if (!AdSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        AdSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        // The ad loads only in onInitSucceed. The activity is checked again there because the
        // callback can arrive after the activity has started finishing.
        AdSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Bidding price, lose price and lose platform are saved under the child placement before
        // the show is posted.
        AdReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready, nothing is shown and no callback is sent from here.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void loadAd(final String pid) {
        // The existing MaxRewardedAd is reused when the pid is unchanged. A new one, passed to
        // CryptoHelper.addMaxAmazonVideo, is made only on the first load or when the pid changes.
        if (rewardedAd == null || !pid.equals(mPid)) {
            rewardedAd = MaxRewardedAd.getInstance(pid, (Activity) ctx);
            CryptoHelper.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        }
        mPid = pid;
        // Per-load state is reset before the listeners are attached, so later callbacks start from
        // fresh values.
        ecpm = 0;
        isTimeOutSuccess = false;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        // Listeners are replaced on every load, so a reused ad stops calling the previous
        // request's handlers.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");
                // Fill handling runs 200 ms later on the main looper. It is abandoned if the
                // request timed out or the activity began finishing in the meantime.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        if (isTimeOut) {
                            return;
                        }
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // A null network name becomes "" because setWFPlatformId switches on the
                        // string, and a switch on a null String throws NullPointerException.
                        String networkName = maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "";
                        log(" Video Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement());
                        childPlacementId = BiddingReportUtil.getInstance().getMaxBiddingReportPid(networkName, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
                        mVirIds = BiddingReportUtil.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        log(" Video Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement() + " mVirIds " + mVirIds);
                        ecpm = maxAd.getRevenue();
                        // The filled-value report and adNetWorkName are set only when the Facebook
                        // floor was applied or revenue is not positive. Example: revenue 0 is
                        // reported. Revenue 0.8 from another network is skipped, and adNetWorkName
                        // stays "".
                        if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                            reportFilledValueEvent(networkName,childPlacementId,maxAd.getRevenue());
                            adNetWorkName = networkName;
                        }
                        setWFPlatformId(networkName);
                        // Success is signalled before the price bean is computed, so the
                        // second-price fields are set just after the notification.
                        notifyWFRequestAdSuccessWithTimeOut();
                        MaxPriceUtil priceUtil = MaxPriceUtil.getInstance();
                        MaxPriceBean maxPriceBean = priceUtil.getMaxPriceBean(maxAd, adzConfig, isBidding(), getMaxPricePlatId(mVirIds),
                                getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());
                        setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),childPlacementId, mPid);
                    }
                }, 200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed: " + maxError.getMessage());
                // Failures that come after a timeout are dropped without a report.
                if (isTimeOut) {
                    return;
                }

                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                reportRequestAd();
                notifyRequestAdFail(maxError.getMessage());

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log("  onAdDisplayFailed : ");
                notifyShowAdError(maxError.getCode(), maxError.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed");
                notifyVideoStarted();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden");
                notifyCloseVideoAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log("  onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                log(" onUserRewarded");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
        });
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                log("onAdRevenuePaid ad " + ad);
                //Purchase callback
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // The user-value group price is saved only for non-bidding requests.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    boolean isReportApplovin = false;
                    String revenueNetworkName = ad.getNetworkName();
                    // Exact, case-sensitive match on "AppLovin" or "APPLOVIN_EXCHANGE". This flag
                    // picks the price report path below and the creative id source in
                    // reportMaxValue.
                    if ( TextUtils.equals( revenueNetworkName, "AppLovin" )|| TextUtils.equals( revenueNetworkName,  "APPLOVIN_EXCHANGE")){
                        isReportApplovin = true;
                    }
                    boolean canReportPurchase = MaxPriceUtil.canReportPurchase(ad.getRevenue(), MaxPriceUtil.getAdzPlatByName(revenueNetworkName), adzConfig.priceFilterMap);
                    String pid = ReportPidUtil.getReportPid(ad,adzConfig,isBidding());
                    // The price is reported only when the price filter allows it and revenue is
                    // positive.
                    if (canReportPurchase && ad.getRevenue() > 0) {
                        // Revenue is converted to micros before formatting. Example: 0.0025
                        // becomes 2500.0.
                        String price = EncodeUtil.formatMicros(ad.getRevenue() * 1000000);
                        if (isReportApplovin) {
                            reportAdvPrice(price, 1);
                        } else {
                            AdReportManager.getInstance().reportPrice(pid,price, mPid);
                        }
                        reportUnionAdvPrice(price);
                    }
                    // The revenue bean is built for every paid callback, and canReportPurchase is
                    // passed along rather than used to skip it.
                    RevenueBean revenueBean = new RevenueBean(ad.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(),
                            revenueNetworkName, getIntToVideoDefault(), isVideoToInt() ? 1 : -1);
                    revenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    String creativeId = ad.getCreativeId();
                    // A null creative id from the SDK leaves the bean's default value in place.
                    if (creativeId != null) {
                        revenueBean.setCreativeId(creativeId);
                    }
                    reportMaxValue(revenueBean,isReportApplovin,pid, canReportPurchase);
                }
            }
        });
        setAutoRetry();
        backFloorPriceToMax(rewardedAd);
        rewardedAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }

    private void reportMaxValue(final RevenueBean adsRevenueBean,final boolean isReportApplovin,final String pid,final boolean canReportPurchase) {
        // After 2 s the creativeId field set by the review listener is read as it stands then, not
        // as it stood when the revenue arrived.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                adsRevenueBean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                adsRevenueBean.setSecond_price_max(getMaxSecondPrice());
                adsRevenueBean.setSecond_price_backup(getMaxSecondPriceBackUp());
                // AppLovin fills take the SDK creative id from the review listener. Other fills
                // look it up by report pid in AdReportManager.
                if (isReportApplovin) {
                    adsRevenueBean.setCreativeIdSdk(creativeId);
                } else {
                    String cid = AdReportManager.getInstance().getCreativeId(pid);
                    adsRevenueBean.setCreativeIdSdk(cid);
                }
                adsRevenueBean.setShowType(VideoAdUtil.getShowType(adzConfig.reqOpzRule,reLoadTime,isTimeOutSuccess));
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPurchase);
            }
        }, 2000);
    }

    private void setAutoRetry() {
        if (rewardedAd != null) {
            // Retry rules are applied only when an ad object exists. loadAd calls this after
            // creating or reusing it.
            VideoAdUtil.setVideoAutoRetry(adzConfig.reqOpzRule,adzConfig.customParams,rewardedAd,adPlatConfig,adzConfig.adzCode);
        }
    }


    /**
     * Enables request data reporting only for fills served by AppLovin itself or its exchange.
     */
    private void setWFPlatformId(String netWorkName ) {
        // netWorkName must not be null. The onAdLoaded handler substitutes "" for null.
        switch (netWorkName) {
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                // Exchange fills are marked as a sub-platform of this adapter's platform through
                // the extra parameters sent with the request report.
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            case "AppLovin":
                canReportData = true;
                reportRequestAd();
                break;
            default:
                // Any other network turns request data reporting off and sends no request report
                // from here.
                canReportData = false;
                break;
        }
    }
    /**
     * 设置floor price 回传给MAX
     */
    public void backFloorPriceToMax(MaxRewardedAd rewardedAd) {
        // The floor price is passed to MAX only when the custom param SetMaxIdPrice is "1". A
        // missing value defaults to "0", so nothing is sent.
        String setIdPrice = EncodeUtil.getOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0");
        if (TextUtils.equals(setIdPrice, "1")) {
            double price = getBidOrWfFloorPrice();
            VideoAdUtil.setVideoBackFloorPriceToMax(rewardedAd,price);
        }
    }

    /**
     * 获取Max交换平台id
     */
    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    /**
     * Set only under the condition in onAdLoaded and cleared at each request, so it stays empty
     * for normally priced fills.
     */
    private String adNetWorkName = "";


    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    /**
     * The field is volatile, but the map is a plain HashMap. It is cleared at each request, and
     * the getter returns this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }
}
