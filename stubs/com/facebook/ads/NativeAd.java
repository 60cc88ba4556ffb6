// Stand-in for the Facebook Audience Network native ad: only the media cache flags the app names.
package com.facebook.ads;

import java.util.EnumSet;

public class NativeAd {

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }
}
