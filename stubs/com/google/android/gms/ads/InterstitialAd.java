// Stand-in for Google Mobile Ads: InterstitialAd. A load answers loaded on the main looper; b() says
// loaded; i() shows: the listener hears opened, impression, then closed. No network, no screen.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private b listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(b listener) {
        this.listener = listener;
    }

    public void loadAd(d request) {
        StandIn.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.t();
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    public void i() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final b shown = listener;
        // Opened, impression and closed fire at once with nothing shown, whereas Google Mobile Ads
        // closes only when the user dismisses the ad.
        StandIn.post(() -> {
            if (shown != null) {
                shown.v();
                shown.q();
                shown.k();
            }
        });
    }
}
