// Stand-in for the Appnext SDK's interstitial callback OnAdError.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
