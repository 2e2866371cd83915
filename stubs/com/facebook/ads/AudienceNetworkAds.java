// Stand-in for Facebook Audience Network: SDK start (nothing to set up here).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * This does nothing, unlike Audience Network, which starts its SDK here.
     */
    public static void initialize(Context context) {
    }
}
