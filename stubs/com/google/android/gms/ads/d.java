// Stand-in for Google Mobile Ads: the ad request under its scrambled name; a() is the request handed
// to the loader (the request itself here).
package com.google.android.gms.ads;

public class d {

    public d a() {
        return this;
    }
}
