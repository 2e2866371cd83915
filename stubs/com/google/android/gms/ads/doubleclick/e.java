// Stand-in for Google Mobile Ads (Ad Manager): the publisher interstitial under its scrambled name:
// d(id) sets the unit, c(listener) the listener, b(request) loads, a() says loaded, e() shows.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.b;

public class e extends InterstitialAd {

    public e(Context context) {
        super(context);
    }

    public void d(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void c(b listener) {
        setAdListener(listener);
    }

    public void b(d request) {
        loadAd(request);
    }

    public boolean a() {
        return b();
    }

    public void e() {
        i();
    }
}
