// Stand-in for the Appnext SDK's interstitial callback OnAdClosed.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
