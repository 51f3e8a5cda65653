/* Stand-in for Vungle's native ad (the Vungle SDK is not served): it fills at once with its texts, and counts shows and clicks on the views it is given. */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.List;

public class NativeAd extends BaseAd {
    private final String placementId;
    private NativeAdListener listener;
    private List<View> clickViews;

    public NativeAd(Context context, String placementId) {
        super(placementId);
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener nativeAdListener) {
        listener = nativeAdListener;
    }

    /**
     * Ignores the markup and never fails, unlike Vungle's load.
     */
    public void load(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    public String getAdTitle() {
        return "Vungle " + placementId;
    }

    public String getAdBodyText() {
        return "A native ad";
    }

    public String getAdCallToActionText() {
        return "Install";
    }

    /**
     * mediaView and iconView stay empty here, while Vungle draws the ad's media and icon into
     * them.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView, List<View> views) {
        clickViews = views;
        for (View view : views) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        listener.onAdImpression(this);
    }

    public void unregisterView() {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(null);
            }
        }
    }
}
