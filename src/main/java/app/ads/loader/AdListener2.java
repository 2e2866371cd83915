package app.ads.loader;

public abstract class AdListener2 {

    public abstract void onAdReceived(final AdInfo adInfo);

    public abstract void onAdLoaded();

    @Deprecated
    public abstract void onAdFailedToLoad(final int i);

    public void onAdOpened(com.google.android.gms.ads.a details) {
    }

    public abstract void onAdClicked();

}
