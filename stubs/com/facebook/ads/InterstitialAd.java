// Stand-in for Facebook Audience Network: InterstitialAd. A load answers loaded on the main looper;
// show reports displayed, then dismissed. No network, no screen.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loadAd();
    }

    /**
     * This always reports loaded and never onError, unlike Audience Network, whose interstitial
     * loads go over the network and can fail.
     */
    public void loadAd() {
        StandIn.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final InterstitialAdListener shown = listener;
        // Displayed, impression and dismissed all fire at once with nothing on screen, whereas
        // Audience Network dismisses only when the user closes the ad.
        StandIn.post(() -> {
            if (shown != null) {
                shown.onInterstitialDisplayed(this);
                shown.onLoggingImpression(this);
                shown.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialLoadAdConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
