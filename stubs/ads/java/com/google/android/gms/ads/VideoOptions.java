// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve.
// It fills no ad; the options carry nothing.
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
