// Stand-in for the Google Mobile Ads SDK, which the package registry does not serve.
// It fills no ad; a request carries nothing and takes any test device id.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The id is ignored here; the SDK adds it to the request's test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
