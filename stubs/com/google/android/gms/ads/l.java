// Stand-in for Google Mobile Ads: MobileAds under its scrambled name; b(context, appId) initializes
// (nothing to set up here).
package com.google.android.gms.ads;

import android.content.Context;

public class l {

    public static void b(Context context, String applicationId) {
    }
}
