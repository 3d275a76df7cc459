// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve.
// It fills no ad, so the loader never makes one; a test may subclass it to make its own.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/**
 * Only the assets read here are declared; the SDK's class has more, such as getAdvertiser and
 * getImages.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract VideoController getVideoController();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
