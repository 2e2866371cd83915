// Stand-in for the Appnext SDK's interstitial callback OnAdClicked.
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
