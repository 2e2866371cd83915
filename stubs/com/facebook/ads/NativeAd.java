// Stand-in for Facebook Audience Network: NativeAd (see NativeAdBase).
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }
}
