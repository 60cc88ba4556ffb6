// Stand-in for the Facebook Audience Network interstitial: never reaches an ad network; every load answers no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** Load: answers no fill on the main thread, to the listener set by then. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Destroy. */
    public void b() {
    }

    /** Shows the ad when one is loaded, so here it does nothing. */
    public void c() {
    }

    /** Whether an ad is loaded: never, since every load answers no fill. */
    public boolean d() {
        return false;
    }
}
