/*
 * Relays ad lifecycle callbacks to the host's EventListener, tagging each report with the
 * placement, ad type and unit given at construction. Each callback fetches the listener from the
 * host afresh. Except for the three integer-code callbacks, each also asks the host whether this
 * type, unit and source are still valid before reporting. With a null host nothing is reported.
 * The failed, shown and requested callbacks first tell the host to dismiss, even when nothing is
 * reported afterwards.
 */
package ads.nativebase;

import app.event.EventListener;

import ads.sdk.AdEntry;

import bs.ads.AdHost;
import bs.ads.AdEventListener;
import bs.ads.AdAdapter;

public class AdEventForwarder implements AdEventListener {
    private String adType;
    private String adUnit;
    private String placement;
    private String sourceName;
    /**
     * Supplies both the listener and the validity check. It may be null, and every helper below
     * tolerates that.
     */
    private AdHost callback;

    /**
     * Placement comes first here, ahead of type and unit, which differs from the field order.
     * Callers must pass arguments in this order.
     */
    public AdEventForwarder(String placement, String itAdType, String itAdUnit, String sourceName, AdHost callback) {
        this.adType = itAdType;
        this.adUnit = itAdUnit;
        this.placement = placement;
        this.sourceName = sourceName;
        this.callback = callback;
    }

    /**
     * The listener is looked up on every call, so a listener replaced on the host takes effect at
     * the next event.
     */
    private EventListener getTracker() {
        return null == callback ? null : callback.getEventListener();
    }

    private boolean canReport() {
        // sourceName takes part in this check only; it is never passed to the listener.
        return null == callback ? false : callback.isPlacementValid(adType, adUnit, sourceName);
    }

    private void clearSource() {
        if (null != callback) {
            callback.dismissHost();
        }
    }

    @Override
    public void onAdImpression() {
        EventListener itTracker = getTracker();
        // The listener null check runs first, so the host's validity check is skipped when there
        // is nowhere to report.
        if (null == itTracker || !canReport()) {
            return;
        }
        // Reported as onStop with a false flag, the same as onAdOpened and onAdPaused.
        itTracker.onStop(placement, adType, adUnit, false);
    }

    @Override
    public void onAdStarted() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        // Reported as onClose, as are onAdSkipped and onAdResumed.
        itTracker.onClose(placement, adType, adUnit);
    }

    @Override
    public void onAdClicked() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        // Reported as onOpen, as are onAdCompleted and onAdLoaded.
        itTracker.onOpen(placement, adType, adUnit);
    }

    @Override
    public void onReward(AdEntry container) {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        // The AdEntry is passed on unchanged as the argument of onError.
        itTracker.onError(placement, adType, adUnit, container);
    }

    @Override
    public void onAdCompleted() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.onOpen(placement, adType, adUnit);
    }

    @Override
    public void onAdOpened() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.onStop(placement, adType, adUnit, false);
    }

    @Override
    public void onAdFailed(AdAdapter ad) {
        EventListener itTracker = getTracker();
        // Dismissal runs before any check, so the host is released even when the listener is
        // missing or the placement is no longer valid.
        clearSource();

        if (null == itTracker || !canReport()) {
            return;
        }
        // onRelease is shared by the failed, shown and requested callbacks.
        itTracker.onRelease(placement, adType, adUnit);
    }

    @Override
    public void onAdShown(AdAdapter ad) {
        EventListener itTracker = getTracker();
        clearSource();

        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.onRelease(placement, adType, adUnit);
    }

    @Override
    public void onAdProgress(int errorCode) {
        EventListener itTracker = getTracker();

        // The code callbacks skip the validity check and need only a listener.
        if (null == itTracker) {
            return;
        }

        // Code 3 is reported as onPause. Any other code, including 0 or a negative value, goes to
        // onProgress unchanged; for example, 5 becomes onProgress(placement, adType, adUnit, 5).
        if (3 == errorCode) {
            itTracker.onPause(placement, adType, adUnit);
        } else {
            itTracker.onProgress(placement, adType, adUnit, errorCode);
        }
    }

    @Override
    public void onAdExpired() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        // Reported as onSeek.
        itTracker.onSeek(placement, adType, adUnit);
    }

    @Override
    public void onAdLoaded() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.onOpen(placement, adType, adUnit);
    }

    @Override
    public void onAdSkipped() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.onClose(placement, adType, adUnit);
    }

    @Override
    public void onAdTimeout(int errorCode) {
        EventListener itTracker = getTracker();

        if (null == itTracker) {
            return;
        }

        // Same code mapping as onAdProgress: 3 goes to onPause and any other code to onProgress.
        if (3 == errorCode) {
            itTracker.onPause(placement, adType, adUnit);
        } else {
            itTracker.onProgress(placement, adType, adUnit, errorCode);
        }
    }

    @Override
    public void onAdDismissed() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        // Reported as onStart.
        itTracker.onStart(placement, adType, adUnit);
    }

    @Override
    public void onAdRefreshed() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        // Reported as onResume.
        itTracker.onResume(placement, adType, adUnit);
    }

    @Override
    public void onAdPaused() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.onStop(placement, adType, adUnit, false);
    }

    @Override
    public void onAdResumed() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.onClose(placement, adType, adUnit);
    }

    @Override
    public void onAdCode(int errorCode) {
        EventListener itTracker = getTracker();

        if (null == itTracker) {
            return;
        }

        // Same code mapping as onAdProgress.
        if (3 == errorCode) {
            itTracker.onPause(placement, adType, adUnit);
        } else {
            itTracker.onProgress(placement, adType, adUnit, errorCode);
        }
    }

    @Override
    public void onAdRequested(AdAdapter ad) {
        EventListener itTracker = getTracker();
        // Dismisses before checking, as onAdFailed and onAdShown do.
        clearSource();

        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.onRelease(placement, adType, adUnit);
    }
}
