/*
 * Declares the contract each ad-network adapter meets: setup from an AdSourceConfig, loading and
 * showing of native, banner, interstitial and rewarded ads, and a readiness check for each format.
 * It also covers lifecycle calls, state queries and the AdHost it reports to; the interstitial and
 * rewarded show calls answer a boolean.
 */
package bs.ads;

import android.content.Context;
import android.view.ViewGroup;

import bs.config.AdSourceConfig;
import ads.nativemodel.NativeViewBinder;

public interface AdAdapter {

    void initialize(Context context, AdSourceConfig adConfig);
    void loadNative(NativeViewBinder params);
    void destroy();
    void showBanner(ViewGroup container);
    void loadInterstitial();
    void resume();
    boolean isRewardedReady();
    boolean isLoaded();
    boolean isVisible();
    boolean isRewarded();
    boolean showInterstitial();
    boolean isExpired();
    boolean isFailed();
    String getErrorMessage();
    void showNative(ViewGroup container, NativeViewBinder params);
    void loadRewarded();
    void loadBanner(int bannerType);
    boolean isInterstitialReady();
    void setHost(AdHost host);

    String getAdUnitIdValue();
    String getPlacementId();
    boolean isPaused();
    boolean isNativeReady();
    boolean showRewarded();
    boolean isBannerReady();

    AdSourceConfig getSourceConfig();
    boolean isTesting();
}
