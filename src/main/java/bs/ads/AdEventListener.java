/*
 * Receives an ad's events, from request, load or failure through showing, playback progress and
 * dismissal, to refresh, expiry, pause and resume. Some events carry the adapter concerned, a
 * reward entry or a number.
 */
package bs.ads;

import ads.sdk.AdEntry;

public interface AdEventListener {
    void onAdLoaded();
    void onAdFailed(AdAdapter adapter);
    void onReward(AdEntry item);
    void onAdClicked();
    void onAdOpened();
    void onAdImpression();
    void onAdDismissed();


    void onAdShown(AdAdapter adapter);
    void onAdProgress(int percentage);
    void onAdStarted();
    void onAdCompleted();
    void onAdSkipped();
    void onAdTimeout(int timeout);

    void onAdRequested(AdAdapter adapter);

    void onAdRefreshed();
    void onAdExpired();
    void onAdPaused();
    void onAdResumed();

    void onAdCode(int code);
}
