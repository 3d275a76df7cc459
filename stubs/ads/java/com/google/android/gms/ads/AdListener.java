// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve.
// It fills no ad, so these callbacks are never called; the app overrides the ones it needs.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
