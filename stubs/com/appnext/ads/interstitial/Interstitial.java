// Stand-in for the Appnext SDK's interstitial: a load answers on the main looper with loaded, and
// showing reports opened and then closed.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAdLoaded onLoaded;
    private OnAdOpened onOpened;
    private OnAdClosed onClosed;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setBackButtonCanClose(boolean canClose) {
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onLoaded = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    /**
     * The error callback is dropped, so no error is ever reported, unlike the Appnext SDK, whose
     * loads can fail and report through it.
     */
    public void setOnAdErrorCallback(OnAdError callback) {
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onOpened = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onClosed = callback;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onLoaded != null) {
                    onLoaded.adLoaded(placementId);
                }
            }
        });
    }

    public void showAd() {
        // Opened and closed fire together in one posted task with nothing shown on screen, whereas
        // the Appnext SDK closes only when the user dismisses the ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onOpened != null) {
                    onOpened.adOpened();
                }
                if (onClosed != null) {
                    onClosed.onAdClosed();
                }
            }
        });
    }
}
