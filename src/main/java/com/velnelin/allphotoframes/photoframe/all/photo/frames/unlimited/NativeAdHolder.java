/*
 * Holds one native ad object and a loaded flag. markLoaded is the only way to change the flag, so
 * once set it stays true, whatever the ad reference holds.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

public class NativeAdHolder {
    private com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd;
    private boolean loaded;

    public boolean isLoaded() {
        return this.loaded;
    }

    public void markLoaded() {
        this.loaded = true;
    }

    public com.google.android.gms.ads.formats.UnifiedNativeAd getNativeAd() {
        return this.nativeAd;
    }

    public void setNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
