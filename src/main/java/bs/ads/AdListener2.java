package bs.ads;

import ads.sdk.AdEntry;

public interface AdListener2 {
    void onAdLoaded();
    void onAdFailed(AdView2 view);
    void onReward(AdEntry item);
    void onAdClicked();
    void onAdOpened();
    void onAdImpression();
    void onAdDismissed();


    void onAdShown(AdView2 view);
    void onAdProgress(int percentage);
    void onAdStarted();
    void onAdCompleted();
    void onAdSkipped();
    void onAdTimeout(int timeout);

    void onAdRequested(AdView2 view);

    void onAdRefreshed();
    void onAdExpired();
    void onAdPaused();
    void onAdResumed();

    void onAdCode(int code);
}
