// Stand-in for Google Mobile Ads: the native ad loader under its scrambled name. Each load answers on the
// main looper with one placeholder native ad (formats.f) to the e(...) listener; a is its Builder:
// e(loaded listener), f(ad listener), g(options), a() builds; b(request) loads one.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.f;

public class c {
    private final f.a nativeListener;
    private final b adListener;

    protected c(a builder) {
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    /**
     * This always delivers one ad and never reports failed-to-load, unlike Google Mobile Ads,
     * whose native requests go over the network and can fail.
     */
    public void b(com.google.android.gms.ads.doubleclick.d request) {
        load(1);
    }

    protected void load(int count) {
        for (int n = 0; n < count; n++) {
            StandIn.post(() -> {
                if (nativeListener != null) {
                    nativeListener.c(new f(adListener));
                }
            });
        }
    }

    public static class a {
        private f.a nativeListener;
        private b adListener;

        public a(Context context, String adUnitId) {
        }

        public a e(f.a listener) {
            this.nativeListener = listener;
            return this;
        }

        public a f(b listener) {
            this.adListener = listener;
            return this;
        }

        public a g(com.google.android.gms.ads.formats.b options) {
            return this;
        }

        public c a() {
            return new c(this);
        }
    }
}
