// Stand-in for Google Mobile Ads: the rewarded ad behind app.ads.loader.RewardedAd, under its scrambled name.
// c(request, listener) loads: onLoaded on the main looper; a() says loaded; b(activity, listener) shows:
// the listener hears opened, then closed. No network, no screen.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.d;

import app.ads.loader.RewardedAdCallback;
import app.ads.loader.AdRequestListener;

public class vi {
    private boolean loaded;

    public vi(Context context, String adUnitId) {
    }

    public boolean a() {
        return loaded;
    }

    public void c(d request, AdRequestListener listener) {
        StandIn.post(() -> {
            loaded = true;
            listener.onLoaded();
        });
    }

    public void b(Activity activity, RewardedAdCallback listener) {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandIn.post(() -> {
            listener.onOpened();
            listener.onClosed();
        });
    }
}
