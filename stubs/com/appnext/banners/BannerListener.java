// Stand-in for the Appnext SDK's banner callback, a class whose methods do nothing by default.
package com.appnext.banners;

import com.appnext.core.AppnextError;

public class BannerListener {
    public void onError(AppnextError error) {
    }

    public void onAdLoaded(String placementId) {
    }

    public void adImpression() {
    }

    public void onAdClicked() {
    }
}
