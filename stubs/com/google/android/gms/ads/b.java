// Stand-in for Google Mobile Ads: the ad listener under its scrambled name.
// k closed, l(int) failed to load, onAdClicked clicked, q impression, r left the app, t loaded, v opened.
package com.google.android.gms.ads;

public abstract class b {

    public void k() {
    }

    public void l(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void q() {
    }

    public void r() {
    }

    public void t() {
    }

    public void v() {
    }
}
