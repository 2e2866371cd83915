// Stand-in for Google Mobile Ads: AdSize under the scrambled field names the code uses; a(context, width)
// is the adaptive banner of that width.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize extends e {
    public static final AdSize g = new AdSize(320, 50);
    public static final AdSize h = new AdSize(468, 60);
    public static final AdSize i = new AdSize(320, 100);
    public static final AdSize j = new AdSize(728, 90);
    public static final AdSize k = new AdSize(300, 250);
    public static final AdSize l = new AdSize(160, 600);
    public static final AdSize m = new AdSize(-1, -2);

    private AdSize(int width, int height) {
        super(width, height);
    }

    public static AdSize a(Context context, int width) {
        // The height is always 50 dp whatever the width, unlike the adaptive sizes of Google
        // Mobile Ads, whose height depends on width and device.
        return new AdSize(width, 50);
    }
}
