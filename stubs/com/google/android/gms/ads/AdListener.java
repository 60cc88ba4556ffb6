// Stand-in for the Google Mobile Ads listener: no-op callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    /** The ad loaded. */
    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
