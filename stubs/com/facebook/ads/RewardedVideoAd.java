// Stand-in for Facebook Audience Network: RewardedVideoAd. A load answers loaded on the main looper;
// show reports the impression, then closed. No network, no screen.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public RewardedVideoLoadAdConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        StandIn.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Impression and closed fire at once with no video played, and onRewardedVideoCompleted is
        // never called, unlike Audience Network, which calls it when the video finishes.
        StandIn.post(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoClosed();
        });
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }

    public static class RewardedVideoLoadAdConfig {
        private final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    public static class RewardedVideoLoadAdConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoLoadAdConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }
}
