// Stand-in for the MoPub SDK's banner view, inflatable from a layout: a plain placeholder box with
// the word "Ad". A load answers on the main looper with loaded; a click on the box reports clicked.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView here, whereas MoPub's banner view is a FrameLayout holding the ad.
 */
public class MoPubView extends TextView {
    private BannerAdListener listener;

    public enum MoPubAdSize {
        HEIGHT_50
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClicked(MoPubView.this);
                }
            }
        });
    }

    public void setAdSize(MoPubAdSize size) {
    }

    /**
     * Ignored here; MoPub loads the ad for this id.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    /**
     * Always loaded here with no request; MoPub's can report onBannerFailed.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
