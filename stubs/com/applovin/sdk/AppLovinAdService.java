// Stand-in for the AppLovin SDK's ad service: a load answers on the main looper with a loaded ad.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Never calls failedToReceiveAd, unlike the SDK.
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
    }
}
