/*
 * A RecyclerView holder for a native ad row. It casts the row to UnifiedNativeAdView and registers
 * each asset view on it once, so binding a recycled row only means filling those views.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Holder of a native ad row inflated from ad_unified, whose root is the UnifiedNativeAdView. The
 * asset views are registered on it here, so the screens only fill them.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {
    private final UnifiedNativeAdView adView;

    public AdViewHolder(View view) {
        super(view);
        // The inflated root must itself be a UnifiedNativeAdView, or this cast throws
        // ClassCastException.
        this.adView = (UnifiedNativeAdView) view;
        // Each view is looked up by id only once per holder, not on every bind.
        this.adView.setMediaView(view.findViewById(R.id.ad_media));
        this.adView.setHeadlineView(view.findViewById(R.id.ad_headline));
        this.adView.setBodyView(view.findViewById(R.id.ad_body));
        this.adView.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
        this.adView.setIconView(view.findViewById(R.id.ad_app_icon));
        this.adView.setPriceView(view.findViewById(R.id.ad_price));
        this.adView.setStoreView(view.findViewById(R.id.ad_store));
        this.adView.setStarRatingView(view.findViewById(R.id.ad_stars));
    }

    /**
     * Callers fill the registered asset views through this and then hand the ad to it.
     */
    public UnifiedNativeAdView getAdView() {
        return this.adView;
    }
}
