// Stand-in for Google Mobile Ads: the native ad's MediaView, an empty frame (the stand-in has no media).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        // This stays empty, unlike Google Mobile Ads, which renders the ad's media here.
        super(context);
    }
}
