// Stand-in for the Facebook Audience Network interstitial: never reaches an ad network; every load answers no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    /**
     * Ignores the placement id, which the SDK uses to request the interstitial.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers no fill on the main thread, to the listener set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
    }

    /** Shows the ad when one is loaded, so here it shows nothing. */
    public boolean show() {
        return false;
    }

    /** Whether an ad is loaded: never, since every load answers no fill. */
    public boolean isAdLoaded() {
        return false;
    }
}
