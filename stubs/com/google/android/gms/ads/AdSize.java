// Stand-in for the Google Mobile Ads ad size: only the banner size the app names.
package com.google.android.gms.ads;

public final class AdSize {

    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
