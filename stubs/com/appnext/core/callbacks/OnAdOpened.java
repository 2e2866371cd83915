// Stand-in for the Appnext SDK's interstitial callback OnAdOpened.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
