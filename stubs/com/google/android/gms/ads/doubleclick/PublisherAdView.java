// Stand-in for Google Mobile Ads (Ad Manager): the banner PublisherAdView (see BaseAdView).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.e;

public class PublisherAdView extends BaseAdView {

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(e... sizes) {
        // Only sizes[0] is used, whereas the real view accepts every size given.
        setSize(sizes[0]);
    }
}
