package core;

import com.ads.adapters.AdBaseAdapter;

/** What a full-screen ad adapter tells the mediation core, clicks included. */
public interface CoreListener extends AdCoreListener {
    /**
     * Clicks are reported only to full-screen listeners; the base listener has no click call.
     */
    void onClickAd(AdBaseAdapter adapter);
}
