// Stand-in for Facebook Audience Network: the native ad's MediaView, an empty frame (no media here).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        // This stays empty, unlike Audience Network, which renders the ad's image or video here.
        super(context);
    }
}
