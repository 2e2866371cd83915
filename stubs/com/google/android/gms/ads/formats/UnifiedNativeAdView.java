// Stand-in for Google Mobile Ads: UnifiedNativeAdView, a frame that holds the native ad's views.
// setNativeAd reports the impression; a click on the frame or an asset view reports clicked.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View imageView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View starRatingView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    /**
     * The media view is ignored, unlike Google Mobile Ads, which fills it with the ad's media.
     */
    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(f ad) {
        OnClickListener click = v -> ad.clicked();
        setOnClickListener(click);
        for (View view : new View[]{headlineView, imageView, bodyView, callToActionView, iconView, starRatingView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        ad.shown();
    }
}
