package core;

import com.ads.adapters.AdBaseAdapter;

/** What an ad adapter tells the mediation core. */
public interface AdCoreListener {
    /**
     * Every callback names the adapter it came from, so one listener can serve many adapters.
     */
    void onBidPrice(AdBaseAdapter adapter);

    void onReceiveAdSuccess(AdBaseAdapter adapter);

    void onReceiveAdFailed(AdBaseAdapter adapter, String message);

    void onShowAd(AdBaseAdapter adapter);

    void onCloseAd(AdBaseAdapter adapter);
}
