/*
 * Adapts the Audience Network SDK's native, banner, interstitial and rewarded-video formats to the
 * BaseAdController contract. Each load method runs the same chain of gates (config validity, load
 * interval, an ad already ready, a load already running, shouldShow) before it calls
 * setRefreshing(true, 1) and builds an SDK ad object with an anonymous listener. That listener
 * turns SDK callbacks into base-class hooks. Loaded ads are held in fields that the matching
 * isXReady and showX methods read, and destroy releases them. Native drawing goes to a single
 * NativeAdRenderer made in the constructor, which createListener also returns.
 */
package app.ads.bridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.nativebase.BaseAdController;
import bs.config.AdSourceConfig;
import ads.nativemodel.NativeViewBinder;

import com.caltezo.sunny.StringDecoder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import app.log2.DebugLog;

import java.util.HashMap;

public class FacebookAdapter extends BaseAdController {

    /**
     * Maps the host's banner-type codes to SDK sizes; loadBanner falls back to the 50-high banner
     * for any code not listed here, such as 1001 or 1003.
     */
    private static final HashMap<Integer, AdSize> AD_SIZES = new HashMap<Integer, AdSize>();

    static {
        AD_SIZES.put(1000, AdSize.BANNER_HEIGHT_50);
        AD_SIZES.put(1002, AdSize.BANNER_HEIGHT_90);
        AD_SIZES.put(1004, AdSize.RECTANGLE_HEIGHT_250);
    }

    /**
     * The latest native ad requested by loadNative; showNative hands it to the renderer and keeps
     * it afterwards only while isCacheable() is true.
     */
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * The banner view being loaded; it is copied to cachedBanner only when its listener's
     * onAdLoaded passes both re-checks.
     */
    private AdView bannerAd;

    /**
     * The ads already handed to the screen; destroy releases these on their own and skips a cache
     * field that points at the same object, so no ad is destroyed twice.
     */
    private AdView shownBanner;
    private NativeAd shownNativeAd;
    /**
     * Set in the rewarded listener's onAdLoaded rather than at show time; isRewardedReady and
     * showRewarded read only this field.
     */
    private RewardedVideoAd shownRewardedVideo;

    /**
     * The loaded banner that showBanner attaches; a show clears it unless isCacheable() is true,
     * after which isBannerReady reports false.
     */
    private AdView cachedBanner;

    private NativeAdRenderer nativeRenderer;

    /**
     * The last binder given to loadNative or showNative; showNative falls back to it when it is
     * passed null.
     */
    private NativeViewBinder slot;

    public FacebookAdapter() {
        // One renderer serves every native show of this adapter, and it is also the object
        // createListener returns, so the base class and showNative share its state.
        nativeRenderer = new NativeAdRenderer();
    }

    @Override
    protected ads.nativebase.NativeAdRenderer createListener() {
        return nativeRenderer;
    }

    // What a load tells the host; a format's listener that tells it otherwise has its own.
    private void notifyError() {
        // Ends the refreshing state that each load starts with setRefreshing(true, 1), tagging it
        // 3 here, where a successful load tags it 2, and then reports code 0.
        setRefreshing(false, 3);
        notifyCode(0);
    }

    /**
     * Used by the native, banner and rewarded listeners; the interstitial listener defines its own
     * notifyClick, which shadows this one.
     */
    private void notifyClick() {
        reportCompleted();
        notifyShown();
    }

    /**
     * Reached from onLoggingImpression of the native and banner listeners only, because the
     * interstitial and rewarded listeners each shadow it with their own notifyImpression.
     */
    private void notifyImpression() {
        reportLoadFailed();
        notifyClicked();
    }

    @Override
    public boolean isRewardedReady() {
        // The base answer holds only until a rewarded ad has loaded; once shownRewardedVideo is
        // set, the SDK's loaded and not-invalidated flags decide instead.
        boolean success = super.isRewardedReady();
        if (shownRewardedVideo != null) {
            success = shownRewardedVideo.isAdLoaded() && !shownRewardedVideo.isAdInvalidated();
        }
        // The rewarded listener calls setChecking(true) on impression and setChecking(false) on
        // close, so during playback this still reports ready; for example success false with
        // isChecking true gives true.
        boolean result = success || isChecking();
        if (result) {
            DebugLog.debug(StringDecoder.decode(""), getErrorMessage() + StringDecoder.decode("") + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + success + StringDecoder.decode("") + isChecking());
        }
        return result;
    }

    @Override
    public void showBanner(ViewGroup specifiedFrame) {
        logDebugState(StringDecoder.decode(""));
        try {
            // Callers are expected to check isBannerReady first: a null cachedBanner makes the
            // steps below throw, and the exception is only logged.
            forgetShownTime(cachedBanner);
            specifiedFrame.removeAllViews();
            // The cached banner may still sit in the frame of an earlier show, and Android refuses
            // to add a view that already has a parent, so it is detached first.
            if (cachedBanner.getParent() instanceof ViewGroup) {
                ((ViewGroup) cachedBanner.getParent()).removeView(cachedBanner);
            }
            specifiedFrame.addView(cachedBanner);
            if (specifiedFrame.getVisibility() != View.VISIBLE) {
                specifiedFrame.setVisibility(View.VISIBLE);
            }

            // The shown banner is recorded so that destroy can still release it after cachedBanner
            // has been cleared.
            shownBanner = cachedBanner;
            if (!isCacheable()) {
                cachedBanner = null;
            }
            reportClose();
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
    }

    @Override
    public void destroy() {
        // Cache fields are destroyed here only when they differ from the shown ad, since the shown
        // fields are destroyed further down.
        if (nativeAd != null && nativeAd != shownNativeAd) {
            nativeAd.destroy();
        }
        nativeAd = null;
        if (cachedBanner != null && cachedBanner != shownBanner) {
            cachedBanner.destroy();
        }
        cachedBanner = null;
        if (shownBanner != null) {
            shownBanner.destroy();
            shownBanner = null;
        }
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
            shownNativeAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public boolean isBannerReady() {
        // A loaded banner counts as ready while isShowIntervalElapsed is false for it; the banner
        // listener records its time with rememberShownTime at load.
        boolean result = cachedBanner != null && !isShowIntervalElapsed(cachedBanner);
        if (result) {
            DebugLog.debug(StringDecoder.decode(""), getErrorMessage() + StringDecoder.decode("") + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + result);
        }
        return result;
    }

    @Override
    public void loadNative(NativeViewBinder slot) {
        // The binder is stored before any gate, so a later showNative can use it even when this
        // call returns early.
        this.slot = slot;
        // Gate order matters: a bad config reports 1, a load too soon reports 2, an ad already
        // loaded goes to loadAd(true) without a new request, a running load reports 3, and a false
        // shouldShow returns with no callback at all.
        if (!isAdValid()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyCode(1);
            return;
        } else if (!isLoadIntervalElapsed()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyCode(2);
            return;
        } else if (isNativeReady()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            loadAd(true);
            return;
        } else if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyCode(3);
            return;
        } else if (!shouldShow()) {
            return;
        }
        // Marks a load as running, so a second call meets the isRefreshing gate and gets code 3
        // until notifySuccess or notifyError calls setRefreshing(false, ...).
        setRefreshing(true, 1);

        logDebugState(StringDecoder.decode(""));
        nativeAd = new NativeAd(context, adConfig.getUnitId());

        // Set a listener to get notified on changes or when the user interact with the ad.
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                logDebugState(StringDecoder.decode("") + ad + StringDecoder.decode("") + adError);
                notifyError();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                // Validity and the load interval are checked again because they can change while
                // the SDK loads; a failure reports the same codes as the gates in loadNative.
                if (!isAdValid()) {
                    DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
                    notifyCode(1);
                    return;
                } else if (!isLoadIntervalElapsed()) {
                    DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
                    notifyCode(2);
                    return;
                }
                notifySuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyImpression();
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
            }
            // What the native load tells the host.
            private void notifySuccess() {
                // Tag 2 marks success; the time stored by rememberShownTime is what isNativeReady
                // later tests through isShowIntervalElapsed.
                setRefreshing(false, 2);
                rememberShownTime(nativeAd);
                reportImpression();
                // loadAd(false) reports a fresh load, whereas the early exit in loadNative for an
                // ad that is already ready calls loadAd(true).
                loadAd(false);
            }
        };
        // reportLoadSuccess is called as the request goes out, before any SDK callback can arrive.
        reportLoadSuccess();

        // Request an ad
        NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig().withAdListener(listener).build();
        // The SDK loads in the background and answers later through the listener built above.
        nativeAd.loadAd(config);
    }

    @Override
    public void showNative(ViewGroup specifiedFrame, NativeViewBinder slot) {
        logDebugState(StringDecoder.decode(""));

        // A null binder keeps the one stored by loadNative.
        if (slot != null) {
            this.slot = slot;
        }
        // This does not check isNativeReady; the renderer itself declines to draw a null or
        // unloaded ad.
        forgetShownTime(nativeAd);
        nativeRenderer.show(this.slot, specifiedFrame, nativeAd, adConfig);
        // Recorded before nativeAd may be cleared, so that destroy can still release the ad on
        // screen.
        shownNativeAd = nativeAd;
        if (!isCacheable()) {
            nativeAd = null;
        }
        reportClose();
    }

    @Override
    public void initialize(Context context, AdSourceConfig adConfig) {
        super.initialize(context, adConfig);
        // The SDK is started after the base class has stored context and adConfig, which every
        // load method reads.
        AudienceNetworkAds.initialize(context);
    }

    @Override
    public void loadBanner(int bannerType) {
        // Same gates and codes as loadNative, with isBannerReady deciding the early loadAd(true).
        if (!isAdValid()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyCode(1);
            return;
        } else if (!isLoadIntervalElapsed()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyCode(2);
            return;
        } else if (isBannerReady()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            loadAd(true);
            return;
        } else if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyCode(3);
            return;
        } else if (!shouldShow()) {
            return;
        }
        setRefreshing(true, 1);

        // For example, bannerType 1002 gives the 90-high banner, while an unknown type such as 7
        // is still passed to setBannerType but loads the 50-high size.
        AdSize adSize = AD_SIZES.get(bannerType);
        setBannerType(bannerType);
        if (adSize == null) {
            adSize = AdSize.BANNER_HEIGHT_50;
        }
        bannerAd = new AdView(context, adConfig.getUnitId(), adSize);

        // Create a new ad listener
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                logDebugState(StringDecoder.decode("") + ad + StringDecoder.decode("") + adError);
                notifyError();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                if (!isAdValid()) {
                    DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
                    notifyCode(1);
                    return;
                } else if (!isLoadIntervalElapsed()) {
                    DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
                    notifyCode(2);
                    return;
                }
                // Publishing only after both checks pass means isBannerReady never sees a banner
                // that failed them.
                cachedBanner = bannerAd;
                notifySuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyImpression();
            }
            // What the banner load tells the host.
            private void notifySuccess() {
                setRefreshing(false, 2);
                // This reads cachedBanner, which onAdLoaded sets just before calling here, so
                // those two steps must stay in that order.
                rememberShownTime(cachedBanner);
                reportImpression();
                loadAd(false);
            }
        };

        // Request an ad
        logDebugState(StringDecoder.decode(""));
        reportLoadSuccess();
        AdView.AdViewLoadConfig config = bannerAd.buildLoadAdConfig().withAdListener(adListener).build();
        bannerAd.loadAd(config);
    }

    @Override
    public String getErrorMessage() {
        // Returns a fixed label that each log line in this class prints beside the placement and
        // unit ids.
        return StringDecoder.decode("");
    }

    @Override
    public void loadInterstitial() {
        // Same gate order as the other loads, but results go through notifyRewarded, and an
        // interstitial that is already ready leads to dispatchRetry(this) instead of loadAd(true).
        if (!isAdValid()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyRewarded(1);
            return;
        } else if (!isLoadIntervalElapsed()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyRewarded(2);
            return;
        } else if (isInterstitialReady()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            dispatchRetry(this);
            return;
        } else if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyRewarded(3);
            return;
        } else if (!shouldShow()) {
            return;
        }
        setRefreshing(true, 1);

        // The earlier interstitial is destroyed before it is replaced, because destroy only
        // reaches the current field.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(context, adConfig.getUnitId());
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyDisplay();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyDismiss();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                logDebugState(StringDecoder.decode("") + ad + StringDecoder.decode("") + adError);
                notifyError();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                if (!isAdValid()) {
                    DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
                    notifyRewarded(1);
                    return;
                } else if (!isLoadIntervalElapsed()) {
                    DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
                    notifyRewarded(2);
                    return;
                }
                notifySuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyImpression();
            }
            // What the interstitial load and show tell the host.
            private void notifyError() {
                // This listener's notifyError, notifyClick and notifyImpression shadow the
                // adapter's own, so interstitial events report through notifyRewarded, through
                // notifyFailed, or not at all.
                setRefreshing(false, 3);
                notifyRewarded(0);
            }

            private void notifySuccess() {
                setRefreshing(false, 2);
                // Stores the interstitial's time, which isInterstitialReady tests with
                // isShowIntervalElapsed.
                rememberShownTime(interstitialAd);
                reportImpression();
                // FacebookAdapter.this is needed here because a plain this would be the listener.
                dispatchRetry(FacebookAdapter.this);
            }

            private void notifyDisplay() {
                reportLoadFailed();
                notifyPaused();
            }

            private void notifyDismiss() {
                reportLoadStart();
                notifyExpanded();
            }

            private void notifyClick() {
                reportCompleted();
                notifyFailed();
            }

            // Left empty, so an interstitial impression is only logged by onLoggingImpression.
            private void notifyImpression() {
            }
        };
        logDebugState(StringDecoder.decode(""));
        reportLoadSuccess();
        InterstitialAd.InterstitialLoadAdConfig config = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
        interstitialAd.loadAd(config);
    }

    @Override
    public boolean showInterstitial() {
        logDebugState(StringDecoder.decode(""));
        // Shows whenever the SDK reports a loaded ad; the show interval is consulted only in
        // isInterstitialReady.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            forgetShownTime(interstitialAd);
            reportClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean isNativeReady() {
        // All three must hold: an ad object exists, the SDK has finished loading it, and its
        // stored time has not passed the show interval.
        boolean result = nativeAd != null && nativeAd.isAdLoaded() && !isShowIntervalElapsed(nativeAd);
        if (result) {
            DebugLog.debug(StringDecoder.decode(""), getErrorMessage() + StringDecoder.decode("") + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + result);
        }
        return result;
    }

    @Override
    public void loadRewarded() {
        // Rewarded gates report through notifyProgress, and an ad already ready leads to
        // dispatchLoadNext(this); note that isRewardedReady can be true only because isChecking is
        // set.
        if (!isAdValid()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyProgress(1);
            return;
        } else if (!isLoadIntervalElapsed()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyProgress(2);
            return;
        } else if (isRewardedReady()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            dispatchLoadNext(this);
            return;
        } else if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
            notifyProgress(3);
            return;
        } else if (!shouldShow()) {
            return;
        }
        setRefreshing(true, 1);

        // As with the interstitial, the previous rewarded ad is destroyed before the field is
        // overwritten.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = new RewardedVideoAd(context, adConfig.getUnitId());

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                logDebugState(StringDecoder.decode("") + ad + StringDecoder.decode("") + error);
                notifyError();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                if (!isAdValid()) {
                    DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
                    notifyProgress(1);
                    return;
                } else if (!isLoadIntervalElapsed()) {
                    DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getPlacementId());
                    notifyProgress(2);
                    return;
                }
                // The loaded ad is copied to shownRewardedVideo, the field that the readiness
                // check and the show read.
                shownRewardedVideo = rewardedVideoAd;
                notifySuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyClick();
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion is only logged; no host hook is called.
                logDebugState(StringDecoder.decode(""));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logDebugState(StringDecoder.decode("") + ad);
                notifyImpression();
            }

            @Override
            public void onRewardedVideoClosed() {
                logDebugState(StringDecoder.decode(""));
                notifyDismiss();
            }
            // What the rewarded load and show tell the host.
            private void notifyError() {
                setRefreshing(false, 3);
                notifyProgress(0);
            }

            private void notifySuccess() {
                setRefreshing(false, 2);
                rememberShownTime(shownRewardedVideo);
                reportImpression();
                dispatchLoadNext(FacebookAdapter.this);
            }

            private void notifyImpression() {
                // Setting checking on impression keeps isRewardedReady true until
                // onRewardedVideoClosed clears it in notifyDismiss.
                setChecking(true);
                reportLoadFailed();
                notifyDestroyed();
                notifyStopped();
            }

            private void notifyDismiss() {
                setChecking(false);
                reportLoadStart();
                notifyResumed();
            }
        };

        logDebugState(StringDecoder.decode(""));
        reportLoadSuccess();
        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build();
        rewardedVideoAd.loadAd(config);
    }

    @Override
    public boolean showRewarded() {
        logDebugState(StringDecoder.decode(""));
        // This is the same test as isRewardedReady but without its isChecking override, so an
        // invalidated ad is not shown even while checking is set.
        if (shownRewardedVideo != null && shownRewardedVideo.isAdLoaded() && !shownRewardedVideo.isAdInvalidated()) {
            shownRewardedVideo.show();
            forgetShownTime(shownRewardedVideo);
            reportClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // The base answer holds only until an interstitial has been created; after that the SDK
        // load flag and the show interval decide, so an ad created but still loading gives false.
        boolean result = super.isInterstitialReady();
        if (interstitialAd != null) {
            result = interstitialAd.isAdLoaded() && !isShowIntervalElapsed(interstitialAd);
        }
        if (result) {
            DebugLog.debug(StringDecoder.decode(""), getErrorMessage() + StringDecoder.decode("") + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue() + StringDecoder.decode("") + result);
        }
        return result;
    }

}
