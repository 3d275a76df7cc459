// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve.
// It fills no ad; initializing takes any app id and does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
