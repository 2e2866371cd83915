// Stand-in for Facebook Audience Network: the native ad listener.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
