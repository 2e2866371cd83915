// Stand-in for Google Mobile Ads: AdListener, the plain name of the scrambled listener b.
package com.google.android.gms.ads;

public abstract class AdListener extends b {

    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void l(int errorCode) {
        onAdFailedToLoad(errorCode);
    }
}
