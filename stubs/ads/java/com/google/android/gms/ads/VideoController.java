// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve.
// It fills no ad, so no video plays and the callbacks are never called.
package com.google.android.gms.ads;

public class VideoController {

    /**
     * Fixed false here, where the SDK answers for the loaded ad.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
