// Stand-in for the Facebook Audience Network native ad view: only the template type the app names.
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_120
    }
}
