// Stand-in for Facebook Audience Network: the native ad base, a placeholder native ad: headline "Ad",
// body "Ad", call to action "Open"; no images or rating. A load answers loaded on the main looper;
// registering views reports the impression, and a click on a registered view reports clicked.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    private NativeAdListener listener;
    private boolean loaded;

    public NativeLoadAdConfigBuilder buildLoadAdConfig() {
        return new NativeLoadAdConfigBuilder();
    }

    /**
     * This always reports loaded and never onError or onMediaDownloaded, unlike Audience Network,
     * whose native loads fetch creative and can fail.
     */
    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        StandIn.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * The text here is fixed, and so is the text of the getters below, with null images and
     * rating, whereas Audience Network returns the loaded ad's own assets.
     */
    public String getAdHeadline() {
        return "Ad";
    }

    public String getAdBodyText() {
        return "Ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdChoicesText() {
        return "";
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Double getAdStarRating() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(click);
        }
        StandIn.post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }

    public static class Image {
        public String getUrl() {
            return null;
        }
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeLoadAdConfigBuilder {
        private NativeAdListener listener;

        public NativeLoadAdConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
