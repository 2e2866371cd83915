// Stand-in for Google Mobile Ads: the banner AdView (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setSize(adSize);
    }
}
