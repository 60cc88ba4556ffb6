// Stand-in for the Facebook Audience Network native ad strip: an empty view, since no ads ever load.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdScrollView extends FrameLayout {

    /**
     * Ignores manager and type; the SDK shows the manager's ads.
     */
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }
}
