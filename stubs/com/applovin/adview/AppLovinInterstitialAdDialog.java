// Stand-in for the AppLovin SDK's interstitial dialog: showing an ad reports displayed and then
// hidden on the main looper.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    // Nothing is shown; hidden follows displayed at once, where the SDK waits for
                    // the ad to close.
                    displayListener.adDisplayed(ad);
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
