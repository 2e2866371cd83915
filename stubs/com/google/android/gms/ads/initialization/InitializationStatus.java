// Stand-in for Google Mobile Ads: the initialization status handed to the listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
