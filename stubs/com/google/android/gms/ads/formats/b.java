// Stand-in for Google Mobile Ads: NativeAdOptions under its scrambled name; a is its Builder:
// f(video options), a() builds.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.q;

public class b {

    public static class a {
        public a f(q videoOptions) {
            return this;
        }

        public b a() {
            return new b();
        }
    }
}
