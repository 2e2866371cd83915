// Stand-in for Google Mobile Ads: AdLoader, the plain name of the native loader c (see there).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;

public class AdLoader extends c {

    private AdLoader(Builder builder) {
        super(builder);
    }

    public void loadAd(AdRequest request) {
        load(1);
    }

    public void loadAds(AdRequest request, int count) {
        load(count);
    }

    public static class Builder extends c.a {

        public Builder(Context context, String adUnitId) {
            super(context, adUnitId);
        }

        public Builder withAdListener(AdListener listener) {
            f(listener);
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // Options are ignored in this stub, whereas the real Builder applies them to loaded
            // ads.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
