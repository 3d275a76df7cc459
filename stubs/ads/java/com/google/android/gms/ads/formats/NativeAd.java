// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve.
// It fills no ad; only the image type of a native ad's assets is kept.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /**
     * Only getDrawable here; the SDK's image also gives its Uri and scale.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
