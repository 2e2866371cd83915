// Stand-in for Google Mobile Ads (Ad Manager): the publisher ad request under its scrambled name; a is
// its Builder, a.a() builds.
package com.google.android.gms.ads.doubleclick;

public class d extends com.google.android.gms.ads.d {

    public static class a {
        public d a() {
            return new d();
        }
    }
}
