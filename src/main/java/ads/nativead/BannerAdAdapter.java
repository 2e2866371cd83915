/*
 * Loads and shows banner, native, interstitial and rewarded ads through the Mobile Ads SDK for the
 * BaseAdController framework. Each load method runs the same gates in order: it checks that the ad
 * is valid, then short-circuits if an ad is already ready, then refuses if a load is already
 * running, then asks shouldShow. Only after that does it mark itself refreshing, build the SDK
 * object, attach a listener and request an ad. Listener callbacks clear the refreshing flag, move
 * the loaded object into the field the show methods read, record its time and notify base-class
 * hooks. The static sdkInitialized flag and adSizes map are shared by every instance, and
 * loadBanner reads the sizes that initialize registers.
 */
package ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.caltezo.sunny.StringDecoder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.f;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import bs.config.AdSourceConfig;
import app.ads.loader.RewardItem;
import app.ads.loader.RewardedAdCallback;
import app.ads.loader.AdRequestListener;
import app.log2.DebugLog;
import ads.nativebase.BaseAdController;
import ads.nativemodel.NativeViewBinder;
import ads.sdk.AdEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdAdapter extends BaseAdController {
    /**
     * Shared by all instances and set right after the first MobileAds.initialize call, so later
     * instances skip SDK setup.
     */
    private static boolean sdkInitialized = false;
    /**
     * Maps banner type codes 1000 to 1007 to sizes for loadBanner. It is static, so every
     * initialize call overwrites the same keys for all instances.
     */
    protected static final Map<Integer, AdSize> adSizes = new HashMap<>();
    private InterstitialAd interstitial;
    private AdLoader.Builder nativeLoaderBuilder;
    /**
     * Holds the single native ad when hasMultipleSources is false. The multi-source path uses
     * nativeAds instead.
     */
    private f nativeAd;
    /**
     * Keeps the banner that was last put on screen so destroy can release it after bannerView has
     * been cleared.
     */
    private AdView shownBanner;
    private f shownNative;
    private AdView bannerView;
    private app.ads.loader.RewardedAd rewardedAd;
    /**
     * A synchronized list of native ads gathered by a multi-source load. showNative takes ads from
     * its head.
     */
    private List<f> nativeAds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds the rewarded ad during its request. onLoaded moves it into rewardedAd, so a pending
     * load never replaces a ready ad.
     */
    private app.ads.loader.RewardedAd loadingRewarded;
    /**
     * Holds the banner while it loads. Callback t promotes it to bannerView, so a banner that is
     * showing stays in place until the new one arrives.
     */
    private AdView loadingBanner;
    private NativeViewBinder binder;
    private ads.nativead.NativeAdRenderer nativeLayout = new ads.nativead.NativeAdRenderer();

    /**
     * Builds the report text for an SDK error code by placing the number between two decoded
     * pieces. Codes 0 to 3 each have their own branch, and any other value takes the last one.
     */
    private String errorMessage(int code) {
        if (code == 0) {
            return StringDecoder.decode("") + code + StringDecoder.decode("");
        } else if (code == 1) {
            return StringDecoder.decode("") + code + StringDecoder.decode("");
        } else if (code == 2) {
            return StringDecoder.decode("") + code + StringDecoder.decode("");
        } else if (code == 3) {
            return StringDecoder.decode("") + code + StringDecoder.decode("");
        } else {
            return StringDecoder.decode("") + code + StringDecoder.decode("");
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units before passing it to
     * AdSize.a. For example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to
     * 392.
     */
    private AdSize buildAdSize() {
        try {
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            float adWidthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.a(context, adWidth);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Runs on every initialize. Key 1007 reflects the display width measured at that moment and
     * does not follow later rotation.
     */
    private void registerAdSizes() {
        adSizes.put(1000, AdSize.g);
        adSizes.put(1001, AdSize.h);
        adSizes.put(1002, AdSize.i);
        adSizes.put(1003, AdSize.j);
        adSizes.put(1004, AdSize.k);
        adSizes.put(1005, AdSize.l);
        adSizes.put(1006, AdSize.m);
        adSizes.put(1007, buildAdSize());
    }

    /**
     * Returns the one renderer held in nativeLayout, which is the same object showNative uses to
     * draw the ad.
     */
    @Override
    protected ads.nativebase.NativeAdRenderer createListener() {
        return nativeLayout;
    }

    @Override
    public boolean isRewardedReady() {
        // Starts from the base result. Once a rewarded ad is held, its own loaded state and
        // interval check replace that result.
        boolean ready = super.isRewardedReady();
        if (rewardedAd != null) {
            ready = rewardedAd.isLoaded() && !isShowIntervalElapsed(rewardedAd);
        }
        // Also reports ready while isChecking is set. showRewarded sets that flag in onOpened and
        // clears it in onClosed, so a rewarded ad on screen counts as ready.
        if (ready || isChecking()) {
            DebugLog.debug(StringDecoder.decode("") , getErrorMessage() + StringDecoder.decode("") + getAdKey() + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + ready + StringDecoder.decode("") + isChecking());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showBanner(ViewGroup container) {
        // Before anything else, the shown time is forgotten and the container is emptied. If
        // bannerView is null, getParent throws, and the catch logs the error after the container
        // has already been cleared.
        logDebugState(StringDecoder.decode(""));
        try {
            forgetShownTime(bannerView);
            container.removeAllViews();
            // A View can have only one parent, so the banner is detached from any earlier
            // container; otherwise addView would throw IllegalStateException.
            ViewParent oldParent = bannerView.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(bannerView);
            }
            container.addView(bannerView);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            // The banner is remembered for destroy. When caching is off, bannerView is cleared so
            // isBannerReady turns false and the next loadBanner requests a new banner.
            shownBanner = bannerView;
            if (!isCacheable()) {
                bannerView = null;
            }
            // Status hooks are fired only after the banner is attached and visible.
            reportClose();
            reportLoadFailed();
            notifyLoaded();
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode("") , StringDecoder.decode("") + e);
        }
    }

    @Override
    public void destroy() {
        // Shown ads are released only when caching is off. In cacheable mode the shown objects are
        // kept and not destroyed here.
        if (shownBanner != null && !isCacheable()) {
            shownBanner.destroy();
            shownBanner = null;
        }
        if (shownNative != null && !isCacheable()) {
            shownNative.a();
            shownNative = null;
        }
    }

    @Override
    public boolean isBannerReady() {
        // True only when a loaded banner is held and isShowIntervalElapsed returns false for it.
        boolean closed = bannerView != null && !isShowIntervalElapsed(bannerView);
        if (closed) {
            DebugLog.debug(StringDecoder.decode("") , getErrorMessage() + StringDecoder.decode("") + getAdKey() + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + closed);
        }
        return closed;
    }

    @Override
    public void loadNative(NativeViewBinder viewBinder) {
        // The binder is stored before any gate, so a later showNative with a null binder still has
        // one, even if this call returns early.
        binder = viewBinder;
        // An invalid ad reports code 1 and requests nothing.
        if (!isAdValid()) {
            DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            notifyCode(1);
            return;
        }
        // An ad that is already ready is reported through loadAd(true) without a new request.
        if (isNativeReady()) {
            DebugLog.debug(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            loadAd(true);
            return;
        }
        // A load already in flight reports code 3, so concurrent calls do not stack requests.
        if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            notifyCode(3);
            return;
        }
        if (!shouldShow()) {
            return;
        }
        try {
            // Leftover multi-source ads are released and the list is emptied before a fresh batch
            // is requested. Failures are ignored.
            if (nativeAds != null && !nativeAds.isEmpty()) {
                for (f staleAd : nativeAds) {
                    staleAd.a();
                }
                nativeAds.clear();
            }
        } catch (Exception ignored) {

        }
        // Marks the load as in progress. A callback later resets the flag with 2 on success or 3
        // on failure.
        setRefreshing(true, 1);
        nativeLoaderBuilder = new AdLoader.Builder(context, adConfig.getUnitId());
        // Callback c fires for each delivered ad. With several sources, each ad is appended to
        // nativeAds; otherwise it replaces nativeAd. Every delivery clears refreshing and reports
        // through loadAd(false).
        nativeLoaderBuilder.e(new f.a() {
            @Override
            public void c(f nativeAd) {
                DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
                if (hasMultipleSources()) {
                    try {
                        nativeAds.add(nativeAd);
                    } catch (Exception ignored) {
                    }
                } else {
                    BannerAdAdapter.this.nativeAd = nativeAd;
                }
                setRefreshing(false, 2);
                rememberShownTime(nativeAd);
                reportImpression();
                loadAd(false);
            }
        });
        nativeLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void k() {
                reportLoadStart();
                notifyShown();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + errorMessage(error) + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
                // Only error 3 also calls saveLoadTime before the failure is reported.
                // retryCodeFor then turns 3 into 12.
                if (error == 3) {
                    saveLoadTime();
                }
                setRefreshing(false, 3);
                reportErrorDetail(errorMessage(error));
                notifyCode(retryCodeFor(error));
            }

            @Override
            public void onAdClicked() {
                DebugLog.verbose(StringDecoder.decode("") , "");
                reportCompleted();
                notifyClicked();
                // In the native listener, a click clears nativeAd when caching is on, the opposite
                // condition from the clearing done in showNative.
                if (isCacheable()) {
                    nativeAd = null;
                }
            }

            @Override
            public void q() {
                DebugLog.verbose(StringDecoder.decode("") , "");
                reportLoadFailed();
                notifyFailed();
            }

            @Override
            public void r() {
                super.r();
            }

            @Override
            public void v() {
                super.v();
            }
        });
        // Default video options are attached to the native request.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        nativeLoaderBuilder.withNativeAdOptions(nativeAdOptions);
        AdLoader nativeAdLoader = nativeLoaderBuilder.build();
        logDebugState(StringDecoder.decode(""));
        // Load success is reported when the request is sent, before any callback.
        reportLoadSuccess();
        if (nativeAdLoader != null) {
            // With several sources, a single loadAds call asks for getSourceCount ads, and each
            // one arrives through callback c.
            if (hasMultipleSources()) {
                nativeAdLoader.loadAds(new AdRequest.Builder().build(), adConfig.getSourceCount());
            } else {
                nativeAdLoader.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void showNative(ViewGroup container, NativeViewBinder viewBinder) {
        logDebugState(StringDecoder.decode(""));
        // A null binder keeps the one stored earlier by loadNative or by a previous showNative
        // call.
        if (viewBinder != null) {
            binder = viewBinder;
        }
        if (hasMultipleSources()) {
            // On an empty list, remove(0) throws IndexOutOfBoundsException. The catch swallows it,
            // and the previous nativeAd is rendered instead.
            try {
                nativeAd = nativeAds.remove(0);
            } catch (Exception ignored) {
            }
        }
        forgetShownTime(nativeAd);
        nativeLayout.show(binder, container, nativeAd, adConfig);
        // Kept for destroy. When caching is off, nativeAd is cleared so the next loadNative
        // fetches again.
        shownNative = nativeAd;
        reportClose();
        notifyLoaded();
        if (!isCacheable()) {
            nativeAd = null;
        }
    }

    @Override
    public void initialize(Context context, AdSourceConfig conf) {
        // The base class receives the context and config first. Sizes are registered on every
        // call, while SDK setup runs once per process.
        super.initialize(context, conf);
        registerAdSizes();
        if (!sdkInitialized) {
            MobileAds.initialize(this.context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    DebugLog.verboseIfDebug(StringDecoder.decode("") , StringDecoder.decode(""));
                }
            });
            sdkInitialized = true;
        }
    }

    @Override
    public void loadBanner(int type) {
        if (!isAdValid()) {
            DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            notifyCode(1);
            return;
        }
        if (isBannerReady()) {
            DebugLog.debug(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            loadAd(true);
            return;
        }

        if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            notifyCode(3);
            return;
        }
        if (!shouldShow()) {
            return;
        }

        setRefreshing(true, 1);
        setBannerType(type);

        // Unknown types fall back to AdSize.g. For example, type 1003 gives AdSize.j, and type 5
        // finds no entry and gets AdSize.g.
        AdSize size = adSizes.get(type);
        if (size == null) {
            size = AdSize.g;
        }
        DebugLog.verboseIfDebug(StringDecoder.decode("") , StringDecoder.decode("") + size);
        loadingBanner = new AdView(context);
        loadingBanner.setAdUnitId(adConfig.getUnitId());
        loadingBanner.setAdSize(size);
        loadingBanner.setAdListener(new AdListener() {
            @Override
            public void k() {
                DebugLog.verbose(StringDecoder.decode("") , "");
                reportLoadStart();
                notifyShown();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + errorMessage(error) + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey() + StringDecoder.decode("") + getSdkPlacementId());
                setRefreshing(false, 3);
                reportErrorDetail(errorMessage(error));
                notifyCode(retryCodeFor(error));
            }

            @Override
            public void onAdClicked() {
                DebugLog.verbose(StringDecoder.decode("") , "");
            }

            @Override
            public void q() {
                DebugLog.verbose(StringDecoder.decode("") , "");
                notifyFailed();
            }

            @Override
            public void r() {
                DebugLog.verbose(StringDecoder.decode("") , "");
            }

            @Override
            public void t() {
                DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
                setRefreshing(false, 2);
                rememberShownTime(loadingBanner);
                bannerView = loadingBanner;
                reportImpression();
                loadAd(false);
            }

            @Override
            public void v() {
                DebugLog.verbose(StringDecoder.decode("") , "");
                reportCompleted();
                notifyClicked();
                if (isCacheable()) {
                    bannerView = null;
                }
            }
        });
        logDebugState(StringDecoder.decode(""));
        reportLoadSuccess();
        loadingBanner.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public String getErrorMessage() {
        return StringDecoder.decode("");
    }

    @Override
    public void loadInterstitial() {
        if (!isAdValid()) {
            DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            notifyRewarded(1);
            return;
        }
        if (isInterstitialReady()) {
            DebugLog.debug(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            dispatchRetry(this);
            return;
        }
        if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            notifyRewarded(3);
            return;
        }

        if (!shouldShow()) {
            return;
        }
        setRefreshing(true, 1);
        // Each load builds a new InterstitialAd and replaces any earlier reference.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adConfig.getUnitId());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void k() {
                DebugLog.verbose(StringDecoder.decode("") , "");
                interstitial = null;
                reportLoadStart();
                notifyExpanded();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + errorMessage(error) + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey() + StringDecoder.decode("") + getSdkPlacementId());
                setRefreshing(false, 3);
                reportErrorDetail(errorMessage(error));
                notifyRewarded(retryCodeFor(error));
            }


            @Override
            public void onAdClicked() {
                DebugLog.verbose(StringDecoder.decode("") , "");
            }

            @Override
            public void q() {
                DebugLog.verbose(StringDecoder.decode("") , "");
            }

            @Override
            public void r() {
                DebugLog.verbose(StringDecoder.decode("") , "");
                reportCompleted();
                notifyResumed();
            }

            @Override
            public void t() {
                DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
                setRefreshing(false, 2);
                rememberShownTime(interstitial);
                reportImpression();
                dispatchRetry(BannerAdAdapter.this);
            }

            @Override
            public void v() {
                DebugLog.verbose(StringDecoder.decode("") , "");
                reportLoadFailed();
                notifyPaused();
            }
        });
        logDebugState(StringDecoder.decode(""));
        reportLoadSuccess();
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void resume() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public boolean showInterstitial() {
        logDebugState(StringDecoder.decode(""));
        // Shows only when an interstitial is held and b() returns true. The return value tells the
        // caller whether i() was called.
        if (interstitial != null && interstitial.b()) {
            interstitial.i();
            forgetShownTime(interstitial);
            reportClose();
            notifyLoaded();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isNativeReady() {
        boolean enabled = super.isNativeReady();
        // Each non-null ad overwrites the result, and the scan stops at the first one whose
        // interval check returns false. For example, [elapsed, fresh] gives true at the second ad.
        // An empty list keeps the base value.
        if (hasMultipleSources()) {
            try {
                for (f nativeAd : nativeAds) {
                    if (nativeAd != null) {
                        enabled = !isShowIntervalElapsed(nativeAd);
                        if (enabled) {
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            if (nativeAd != null) {
                enabled = !isShowIntervalElapsed(nativeAd);
            }
        }

        if (enabled) {
            DebugLog.debug(StringDecoder.decode("") , getErrorMessage() + StringDecoder.decode("") + getAdKey() + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + enabled);
        }
        return enabled;
    }

    @Override
    public void loadRewarded() {
        if (!isAdValid()) {
            DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            notifyProgress(1);
            return;
        }
        if (isRewardedReady()) {
            DebugLog.debug(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            dispatchLoadNext(this);
            return;
        }
        if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
            notifyProgress(3);
            return;
        }
        if (!shouldShow()) {
            return;
        }

        setRefreshing(true, 1);
        loadingRewarded = new app.ads.loader.RewardedAd(context, adConfig.getUnitId());
        logDebugState(StringDecoder.decode(""));
        reportLoadSuccess();
        loadingRewarded.loadAd(new AdRequest.Builder().build(), new AdRequestListener() {

            @Override
            public void onFailedToLoad(int error) {
                DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + errorMessage(error) + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey() + StringDecoder.decode("") + getSdkPlacementId());
                setRefreshing(false, 3);
                reportErrorDetail(errorMessage(error));
                notifyProgress(retryCodeFor(error));
            }

            @Override
            public void onLoaded() {
                DebugLog.verbose(StringDecoder.decode("") , StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getAdKey());
                setRefreshing(false, 2);
                // The ad is promoted only on success, and the loading slot is cleared so the next
                // load starts empty.
                rewardedAd = loadingRewarded;
                loadingRewarded = null;
                rememberShownTime(rewardedAd);
                reportImpression();
                dispatchLoadNext(BannerAdAdapter.this);
            }
        });
    }

    @Override
    public boolean showRewarded() {
        logDebugState(StringDecoder.decode(""));
        // A rewarded ad is needed before showing, and findActivity supplies the host.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            Activity activity = findActivity();
            rewardedAd.show(activity, new RewardedAdCallback() {
                @Override
                public void onClosed() {
                    DebugLog.verbose(StringDecoder.decode("") , "");
                    setChecking(false);
                    reportLoadStart();
                    notifyClosed();
                    rewardedAd = null;
                }

                @Override
                public void onFailedToShow(int error) {
                    DebugLog.verbose(StringDecoder.decode("") , "");
                    notifyProgress(retryCodeFor(error));
                    rewardedAd = null;
                }

                @Override
                public void onOpened() {
                    DebugLog.verbose(StringDecoder.decode("") , "");
                    // setChecking(true) keeps isRewardedReady reporting true while the ad is on
                    // screen.
                    setChecking(true);
                    reportLoadFailed();
                    notifyDestroyed();
                    notifyStopped();
                }

                @Override
                public void onRewarded(RewardItem ad) {
                    DebugLog.verbose(StringDecoder.decode("") , "");
                    reportClick();
                    AdEntry info = new AdEntry();
                    // A reward is passed on only when the SDK supplies an item: the amount becomes
                    // the entry name and the reward type its url.
                    if (ad != null) {
                        info.setName(String.valueOf(ad.getAmount()));
                        info.setUrl(ad.getType());
                        notifyError(info);
                    }
                    rewardedAd = null;
                }
            });
            // These steps run right after show is called, before any callback fires.
            forgetShownTime(rewardedAd);
            reportClose();
            notifyLoaded();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean isInterstitialReady() {
        // Once an interstitial is held, it must pass both b() and the interval check. Otherwise
        // the base result stands.
        boolean clickable = super.isInterstitialReady();
        if (interstitial != null) {
            clickable = interstitial.b() && !isShowIntervalElapsed(interstitial);
        }
        if (clickable) {
            DebugLog.debug(StringDecoder.decode("") , getErrorMessage() + StringDecoder.decode("") + getAdKey() + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + clickable);
        }
        return clickable;
    }

    /**
     * Maps SDK error codes to the framework's status codes: 0 gives 11, 1 gives 10, 2 gives 9, 3
     * gives 12, and any other value gives 0. Every failure callback uses this mapping.
     */
    protected int retryCodeFor(int error) {
        if (error == 0) {
            return 11;
        } else if (error == 1) {
            return 10;
        } else if (error == 2) {
            return 9;
        } else if (error == 3) {
            return 12;
        } else {
            return 0;
        }
    }
}
