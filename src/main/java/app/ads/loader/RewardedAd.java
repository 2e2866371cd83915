/*
 * Wraps one rewarded ad unit by forwarding every readiness check, load and show to a single vi
 * instance built from the context and the unit id.
 */
package app.ads.loader;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.vi;

public final class RewardedAd {

    private final vi delegate;

    /**
     * Both arguments are checked before vi is built, so a null fails here with its message and
     * never reaches the delegate.
     */
    public RewardedAd(Context context, String adUnitId) {
        Preconditions.checkNotNull(context, "context cannot be null");
        Preconditions.checkNotNull(adUnitId, "adUnitID cannot be null");
        this.delegate = new vi(context, adUnitId);
    }

    public final boolean isLoaded() {
        return this.delegate.a();
    }

    public final void loadAd(com.google.android.gms.ads.d request, final AdRequestListener adRequestListener) {
        this.delegate.c(request.a(), adRequestListener);
    }

    /**
     * Takes the same path as loadAd, since both unwrap their request with a() and hand it to
     * delegate.c; only the request type differs.
     */
    public final void loadDoubleClickAd(com.google.android.gms.ads.doubleclick.d request, final AdRequestListener adRequestListener) {
        this.delegate.c(request.a(), adRequestListener);
    }

    public final void show(Activity activity, final RewardedAdCallback callback) {
        this.delegate.b(activity, callback);
    }

}
