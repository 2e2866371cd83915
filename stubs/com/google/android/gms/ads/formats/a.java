// Stand-in for Google Mobile Ads: NativeAd under its scrambled name, for its image type b:
// a() the drawable, d() the address (none: the stand-in draws its images).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class a {

    public static class b {
        private final Drawable drawable;

        public b(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }

        public Uri d() {
            return null;
        }
    }
}
