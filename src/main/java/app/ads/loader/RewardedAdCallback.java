/*
 * Receives the show-time events of a rewarded ad; subclasses must implement every method except
 * onAdOpened, which does nothing unless overridden.
 */
package app.ads.loader;

public abstract class RewardedAdCallback {

    public abstract void onRewarded(final RewardItem reward);

    public abstract void onClosed();

    @Deprecated
    public abstract void onFailedToShow(final int errorCode);

    public void onAdOpened(com.google.android.gms.ads.a details) {
    }

    public abstract void onOpened();

}
