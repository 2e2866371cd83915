// Stand-in for the Appnext SDK's banner view: a plain placeholder box with the word "Ad". A load
// answers on the main looper with loaded; a click on the box reports clicked.
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerView extends TextView {
    private String placementId;
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize size) {
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * This always reports loaded and never onError, unlike the Appnext SDK, whose banner loads go
     * over the network and can fail.
     */
    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(placementId);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
