// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve.
// It fills no ad; a banner size is only passed on to AdView.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    /**
     * Width is ignored here; in the SDK the adaptive banner's height is worked out from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
