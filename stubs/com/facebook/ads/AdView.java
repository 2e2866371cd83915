// Stand-in for Facebook Audience Network: the banner AdView. A load answers loaded on the main looper
// and shows a placeholder box with the word "Ad"; a click on it reports clicked.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final AdSize size;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * This always reports loaded and never onError, unlike Audience Network, whose banner loads go
     * over the network and can fail.
     */
    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config.listener;
        StandIn.post(() -> {
            removeAllViews();
            TextView box = StandIn.box(getContext());
            box.setOnClickListener(v -> listener.onAdClicked(this));
            int height = (int) (size.height * getResources().getDisplayMetrics().density);
            addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            listener.onAdLoaded(this);
        });
    }

    @Override
    public void destroy() {
        removeAllViews();
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
