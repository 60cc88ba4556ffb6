// Stand-in for the Google Mobile Ads interstitial: never reaches an ad network; every load answers no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers no fill (error code 3) on the main thread, to the listener set by then. */
    public void loadAd(AdRequest adRequest) {
        // No check that a unit id was set; the library's loadAd throws IllegalStateException
        // without one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    /** Whether an ad is loaded: never, since every load answers no fill. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad when one is loaded, so here it does nothing. */
    public void show() {
    }
}
