// Stand-in for the Appnext SDK's interstitial callback OnAdLoaded.
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded(String placementId);
}
