// Stand-in for Google Mobile Ads: VideoOptions under its scrambled name; a is its Builder, a.a() builds.
package com.google.android.gms.ads;

public class q {

    public static class a {
        public q a() {
            return new q();
        }
    }
}
