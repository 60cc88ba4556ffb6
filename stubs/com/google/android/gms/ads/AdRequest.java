// Stand-in for the Google Mobile Ads request: carries nothing, since no ad network is reached.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /** Adds a test device id; the stand-in has no use for it. */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
