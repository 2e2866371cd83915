// Stand-in for Google Mobile Ads: the banner view both AdView and PublisherAdView are. A load answers
// loaded on the main looper and shows a placeholder box with the word "Ad"; a click on it reports clicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
    private b listener;
    private e size = e.g;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(b listener) {
        this.listener = listener;
    }

    protected void setSize(e size) {
        this.size = size;
    }

    /**
     * This always reports loaded and never failed-to-load, unlike Google Mobile Ads, whose banner
     * requests go over the network and can fail.
     */
    public void loadAd(d request) {
        StandIn.post(() -> {
            removeAllViews();
            TextView box = StandIn.box(getContext());
            box.setOnClickListener(v -> StandIn.click(listener));
            float density = getResources().getDisplayMetrics().density;
            int height = size.height < 0 ? LayoutParams.WRAP_CONTENT : (int) (size.height * density);
            addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            if (listener != null) {
                listener.t();
            }
        });
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
