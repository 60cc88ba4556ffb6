// Stand-in for the Facebook Audience Network native ad: only the media cache flag the app names.
package com.facebook.ads;

public class NativeAd {

    public enum MediaCacheFlag {
        e
    }
}
