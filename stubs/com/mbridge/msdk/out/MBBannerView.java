/*
 * Stand-in for Mintegral's banner view (the Mintegral SDK is not served): it loads the ad a bid
 * token names at once, tells when it is shown and clicked, and stops on release.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class MBBannerView extends TextView {
    private BannerAdListener listener;
    private MBridgeIds ids;
    private String requestId = "";
    private boolean released;

    public MBBannerView(Context context) {
        super(context);
        setText("Mintegral");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        setOnClickListener(v -> listener.onClick(ids));
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * The interval is ignored, so this stub never refreshes, unlike Mintegral's banner, which
     * reloads on it.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        listener = bannerAdListener;
    }

    /**
     * Any token loads at once here, with no request that can fail.
     */
    public void loadFromBid(String token) {
        requestId = "mtg-" + token;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!released) {
                listener.onLoadSuccessed(ids);
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onLogImpression(ids);
    }

    public void release() {
        released = true;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
