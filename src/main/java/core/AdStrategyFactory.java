package core;

import com.ads.adapters.AdBaseAdapter;

/** The mediation core as a video adapter sees it: the full-screen events and those of the video. */
public interface AdStrategyFactory extends CoreListener {
    void onVideoStarted(AdBaseAdapter adapter);

    void onVideoCompleted(AdBaseAdapter adapter);

    /**
     * The reward arrives as a plain string; its format is set by the adapter.
     */
    void onVideoRewarded(AdBaseAdapter adapter, String reward);

    void onVideoShowFailed(AdBaseAdapter adapter);
}
