// Stand-in for the MoPub SDK's interstitial: a load answers on the main looper with loaded, and
// showing reports shown and then dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always loaded here, with no request made; MoPub's load may fail.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    /**
     * Displays nothing: shown and dismissed arrive together, while MoPub waits for the user to
     * close the ad.
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialShown(MoPubInterstitial.this);
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
