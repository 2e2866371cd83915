/*
 * Loads and shows banner, native, interstitial and rewarded ads for one ad unit through the Google
 * Mobile Ads publisher classes, and reports every step through the BaseAdController hooks. Each
 * load method passes the same gate first. An invalid config reports code 1, an ad already held is
 * handed on, a load in flight reports code 3, and shouldShow can end the call silently; otherwise
 * setRefreshing(true, 1) starts a load. Loaded ads wait in fields until a show method uses them.
 * isCacheable decides whether a shown ad stays ready and whether destroy frees it.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import ads.nativebase.BaseAdController;
import bs.config.AdSourceConfig;
import app.ads.loader.RewardItem;
import app.ads.loader.RewardedAdCallback;
import app.ads.loader.RewardedAd;
import app.ads.loader.AdRequestListener;
import app.log2.DebugLog;
import ads.nativemodel.NativeViewBinder;
import ads.sdk.AdEntry;
import com.caltezo.sunny.StringDecoder;
import com.google.android.gms.ads.c;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.d;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.formats.f;
import com.google.android.gms.ads.l;

import java.util.HashMap;
import java.util.Map;

public class PublisherAdAdapter extends BaseAdController {
    /**
     * Read only in loadBanner. Types 1005 and anything above 1006 are absent, so they take the
     * fallback size.
     */
    private static final Map<Integer, e> AD_SIZES = new HashMap<>();

    // Banner sizes by requested ad type; unknown types fall back to e.g
    static {
        AD_SIZES.put(1000, e.g);
        AD_SIZES.put(1001, e.h);
        AD_SIZES.put(1002, e.i);
        AD_SIZES.put(1003, e.j);
        AD_SIZES.put(1004, e.k);
        AD_SIZES.put(1006, e.m);
    }

    /**
     * loadNative always replaces this listener. showNative replaces it only when given a non-null
     * one.
     */
    private NativeViewBinder mListener;
    private PublisherAdView mAdView;
    /**
     * A banner loads into mPendingAdView and is copied to mAdView only on a successful load. A
     * failed load therefore leaves an earlier ready banner in mAdView.
     */
    private PublisherAdView mPendingAdView;
    /**
     * Set when an interstitial load starts and cleared in its k() callback. isInterstitialReady
     * and showInterstitial look only at this field.
     */
    private com.google.android.gms.ads.doubleclick.e interstitial;
    private c.a mNativeAppInstallAdLoaderBuilder;
    private f mNativeAppInstallAd;

    private ads.nativead.NativeAdRenderer mViewBinder = new ads.nativead.NativeAdRenderer();

    /**
     * The ads last put on screen, kept apart from the ready fields so destroy can still free them
     * after those fields are cleared or reloaded.
     */
    private f mShownNativeAppInstallAd;
    private PublisherAdView mShownAdView;

    /**
     * The rewarded ad being loaded. It becomes mRewardedAd only in onLoaded.
     */
    private RewardedAd mPendingRewardedAd;

    private RewardedAd mRewardedAd;

    /**
     * Builds the text used in logs and reportErrorDetail: decoded text, then the code, then
     * decoded text. Codes 0 to 3 each take their own branch, and every other code shares the last
     * one.
     */
    private String formatErrorCode(int errorCode) {
        if (errorCode == 0) {
            return StringDecoder.decode("") + errorCode + StringDecoder.decode("");
        } else if (errorCode == 1) {
            return StringDecoder.decode("") + errorCode + StringDecoder.decode("");
        } else if (errorCode == 2) {
            return StringDecoder.decode("") + errorCode + StringDecoder.decode("");
        } else if (errorCode == 3) {
            return StringDecoder.decode("") + errorCode + StringDecoder.decode("");
        } else {
            return StringDecoder.decode("") + errorCode + StringDecoder.decode("");
        }
    }

    /**
     * Gives the base class the same renderer instance that showNative draws with.
     */
    @Override
    protected ads.nativebase.NativeAdRenderer createListener() {
        return mViewBinder;
    }


    @Override
    public void initialize(Context ctx, AdSourceConfig config) {
        super.initialize(ctx, config);
        // Skipped for a null or empty source.
        if (!TextUtils.isEmpty(getSource())) {
            l.b(context, getSource());
        }
    }

    @Override
    public void loadNative(NativeViewBinder listener) {
        // The listener is stored before any check, so even the early returns below leave it in
        // place.
        mListener = listener;

        if (!isAdValid()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());
            notifyCode(1);
            return;
        }

        // A native ad already held is handed on through loadAd(true) without a new request.
        // loadAd(false) is the path taken after a fresh load.
        if (isNativeReady()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());
            loadAd(true);
            return;
        } else if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());
            notifyCode(3);
            return;
        }

        // shouldShow can end the call with no callback at all, before the refreshing flag is set.
        if (!shouldShow()) {
            return;
        }

        // Marks the load as running. Every load method here answers code 3 while isRefreshing is
        // true, and each callback that ends a load calls setRefreshing(false, ...).
        setRefreshing(true, 1);

        c.a builder = new c.a(context, adConfig.getUnitId());
        mNativeAppInstallAdLoaderBuilder = builder;

        // On a loaded native ad: keep it, end the refresh with 2, call rememberShownTime
        // (showNative later calls forgetShownTime on it), report, then hand on through
        // loadAd(false).
        builder.e(new f.a() {
            @Override
            public void c(f ad) {
                DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

                mNativeAppInstallAd = ad;

                setRefreshing(false, 2);

                rememberShownTime(mNativeAppInstallAd);

                reportImpression();

                loadAd(false);
            }

        });
        builder.f(new com.google.android.gms.ads.b() {


            @Override
            public void k() {
                reportLoadStart();

                notifyClosed();
            }

            @Override
            public void l(int errorCode) {
                DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + formatErrorCode(errorCode) + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId() + StringDecoder.decode("") + getSdkPlacementId());

                // Only code 3 calls saveLoadTime, and it does so before the refresh flag is
                // cleared.
                if (errorCode == 3) {
                    saveLoadTime();
                }

                setRefreshing(false, 3);

                reportErrorDetail(formatErrorCode(errorCode));

                // Listeners receive the mapped code. SDK code 2 arrives as 9, and an unknown code
                // as 0.
                notifyCode(mapErrorCode(errorCode));
            }

            @Override
            public void onAdClicked() {
                DebugLog.verbose(StringDecoder.decode(""), "");

                reportCompleted();

                notifyShown();

                // With caching on, the held native ad is dropped here, so isNativeReady falls back
                // to super.isNativeReady() until the next load.
                if (isCacheable()) {
                    mNativeAppInstallAd = null;
                }
            }

            @Override
            public void q() {
                DebugLog.verbose(StringDecoder.decode(""), "");

                reportLoadFailed();

                notifyClicked();
            }

            // r() and v() only call through to the parent listener.
            @Override
            public void r() {
                super.r();
            }

            @Override
            public void v() {
                super.v();
            }

        });

        // The options are set on the builder before a() builds the loader below.
        com.google.android.gms.ads.q videoOptions = new com.google.android.gms.ads.q.a()
                .a();
        com.google.android.gms.ads.formats.b.a optionsBuilder = new com.google.android.gms.ads.formats.b.a();
        optionsBuilder.f(videoOptions);
        com.google.android.gms.ads.formats.b adOptions = optionsBuilder.a();
        mNativeAppInstallAdLoaderBuilder.g(adOptions);

        c adLoader = mNativeAppInstallAdLoaderBuilder.a();

        logDebugState(StringDecoder.decode(""));

        reportLoadSuccess();

        // The request is sent only when a loader was built.
        if (adLoader != null) {
            adLoader.b(new d.a().a());
        }
    }

    @Override
    public void loadInterstitial() {
        // The interstitial gate reports codes 1 and 3 through notifyRewarded and hands a held ad
        // on through dispatchRetry.
        if (!isAdValid()) {

            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

            notifyRewarded(1);
            return;
        }

        if (isInterstitialReady()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

            dispatchRetry(this);
            return;
        } else if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

            notifyRewarded(3);
            return;
        }

        if (!shouldShow()) {
            return;
        }

        setRefreshing(true, 1);

        interstitial = new com.google.android.gms.ads.doubleclick.e(context);
        interstitial.d(adConfig.getUnitId());
        interstitial.c(new com.google.android.gms.ads.b() {
            @Override
            public void k() {
                DebugLog.verbose(StringDecoder.decode(""), "");

                // Clearing the field makes showInterstitial return false until a new interstitial
                // is created and loaded. It also makes isInterstitialReady fall back to the base
                // answer.
                interstitial = null;

                reportLoadStart();

                notifyExpanded();
            }

            @Override
            public void l(int errorCode) {
                DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + formatErrorCode(errorCode) + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId() + StringDecoder.decode("") + getSdkPlacementId());

                setRefreshing(false, 3);

                reportErrorDetail(formatErrorCode(errorCode));

                notifyRewarded(mapErrorCode(errorCode));
            }

            @Override
            public void onAdClicked() {
                DebugLog.verbose(StringDecoder.decode(""), "");
            }

            @Override
            public void q() {
                DebugLog.verbose(StringDecoder.decode(""), "");
            }

            @Override
            public void r() {
                DebugLog.verbose(StringDecoder.decode(""), "");

                reportCompleted();

                notifyFailed();
            }

            @Override
            public void t() {
                DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

                // rememberShownTime receives the same object that showInterstitial later passes to
                // forgetShownTime.
                setRefreshing(false, 2);

                rememberShownTime(interstitial);

                reportImpression();

                dispatchRetry(PublisherAdAdapter.this);
            }

            @Override
            public void v() {
                DebugLog.verbose(StringDecoder.decode(""), "");

                reportLoadFailed();

                notifyPaused();
            }
        });


        logDebugState(StringDecoder.decode(""));

        reportLoadSuccess();

        interstitial.b(new d.a().a());
    }

    @Override
    public void showBanner(ViewGroup container) {
        logDebugState(StringDecoder.decode(""));

        try {

            // When mAdView is null, the getParent call below throws, and the catch only logs it.
            forgetShownTime(mAdView);

            // Empties the container, then detaches the banner from any earlier parent, because
            // Android refuses to add a view that already has a parent.
            container.removeAllViews();

            ViewParent parent = mAdView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mAdView);
            }

            container.addView(mAdView);

            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }

            mShownAdView = mAdView;

            // Without caching, the ready slot is emptied, so isBannerReady turns false and the
            // next loadBanner sends a new request. mShownAdView keeps the view for destroy.
            mAdView = isCacheable() ? mAdView : null;

            reportClose();

            reportLoadFailed();

            notifyLoaded();

        } catch (Exception exception) {

            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + exception);

        }
    }

    @Override
    public void showNative(ViewGroup container, NativeViewBinder listener) {
        logDebugState(StringDecoder.decode(""));

        // A null listener keeps the one stored by loadNative.
        if (listener != null) {
            mListener = listener;
        }

        forgetShownTime(mNativeAppInstallAd);

        mViewBinder.show(mListener, container, mNativeAppInstallAd, adConfig);

        mShownNativeAppInstallAd = mNativeAppInstallAd;

        reportClose();

        notifyLoaded();

        // The ready field is cleared only after rendering and the callbacks, and only without
        // caching. mShownNativeAppInstallAd keeps the ad for destroy.
        mNativeAppInstallAd = isCacheable() ? mNativeAppInstallAd : null;
    }

    @Override
    public boolean showInterstitial() {
        logDebugState(StringDecoder.decode(""));

        // A held interstitial and a true a() are both needed. Otherwise nothing is reported and
        // false is returned.
        if (interstitial != null && interstitial.a()) {

            // The timing, reporting and notifyLoaded calls below run as soon as e() returns, not
            // from a listener callback.
            interstitial.e();

            forgetShownTime(interstitial);

            reportClose();

            notifyLoaded();

            return true;
        }

        return false;
    }

    @Override
    public void resume() {
        // Only the ready banner is resumed. mShownAdView is not touched here.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void destroy() {

        // With caching on, nothing is freed. Otherwise each shown ad is freed once and its field
        // cleared, so a second destroy does nothing.
        if (mShownAdView != null && !isCacheable()) {
            mShownAdView.destroy();
            mShownAdView = null;
        }

        if (mShownNativeAppInstallAd != null && !isCacheable()) {
            mShownNativeAppInstallAd.a();
            mShownNativeAppInstallAd = null;
        }
    }

    @Override
    public String getErrorMessage() {
        return StringDecoder.decode("");
    }

    @Override
    public boolean isNativeReady() {
        // A held native ad overrides the base answer: readiness then becomes
        // !isShowIntervalElapsed(ad). For example, super may say false, but a held ad whose
        // interval has not elapsed gives true.
        boolean enabled = super.isNativeReady();

        if (mNativeAppInstallAd != null) {
            enabled = !isShowIntervalElapsed(mNativeAppInstallAd);
        }

        if (enabled) {
            DebugLog.debug(StringDecoder.decode(""), getErrorMessage() + StringDecoder.decode("") + getSlotId() + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + enabled);
        }

        return enabled;
    }

    @Override
    public boolean isBannerReady() {
        // Unlike the other checks, there is no base fallback: without mAdView the answer is false.
        boolean closed = mAdView != null && !isShowIntervalElapsed(mAdView);

        if (closed) {
            DebugLog.debug(StringDecoder.decode(""), getErrorMessage() + StringDecoder.decode("") + getSlotId() + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + closed);
        }

        return closed;
    }

    @Override
    public boolean isInterstitialReady() {
        boolean clickable = super.isInterstitialReady();

        // With an interstitial held, it is ready only if a() is true and its interval has not
        // elapsed. Without one, the base answer stands.
        if (interstitial != null) {
            clickable = interstitial.a() && !isShowIntervalElapsed(interstitial);
        }

        if (clickable) {
            DebugLog.debug(StringDecoder.decode(""), getErrorMessage() + StringDecoder.decode("") + getSlotId() + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + clickable);
        }

        return clickable;
    }

    @Override
    public void loadRewarded() {

        // The rewarded gate reports codes 1 and 3 through notifyProgress and hands a held ad on
        // through dispatchLoadNext.
        if (!isAdValid()) {

            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

            notifyProgress(1);
            return;
        }

        if (isRewardedReady()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

            dispatchLoadNext(this);
            return;
        } else if (isRefreshing()) {
            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

            notifyProgress(3);
            return;
        }

        if (!shouldShow()) {
            return;
        }

        setRefreshing(true, 1);

        // Each load creates a new pending ad and leaves mRewardedAd alone, so a ready ad survives
        // a failed load.
        mPendingRewardedAd = new RewardedAd(context, adConfig.getUnitId());

        logDebugState(StringDecoder.decode(""));

        reportLoadSuccess();

        mPendingRewardedAd.loadDoubleClickAd(new com.google.android.gms.ads.doubleclick.d.a().a(), new AdRequestListener() {
            @Override
            public void onFailedToLoad(int errorCode) {
                DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + formatErrorCode(errorCode) + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId() + StringDecoder.decode("") + getSdkPlacementId());

                setRefreshing(false, 3);

                reportErrorDetail(formatErrorCode(errorCode));

                notifyProgress(mapErrorCode(errorCode));
            }

            @Override
            public void onLoaded() {
                DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

                setRefreshing(false, 2);

                // The ad is promoted first and pending cleared after, so a later load always
                // starts from a new object.
                mRewardedAd = mPendingRewardedAd;
                mPendingRewardedAd = null;
                rememberShownTime(mRewardedAd);

                reportImpression();

                dispatchLoadNext(PublisherAdAdapter.this);
            }
        });
    }

    @Override
    public boolean showRewarded() {
        logDebugState(StringDecoder.decode(""));

        // Only a held ad that reports isLoaded is shown. It is cleared in onClosed, onFailedToShow
        // or onRewarded, not here.
        if (mRewardedAd != null && mRewardedAd.isLoaded()) {

            Activity activity = findActivity();

            mRewardedAd.show(activity, new RewardedAdCallback() {
                @Override
                public void onClosed() {
                    DebugLog.verbose(StringDecoder.decode(""), "");

                    // Closing ends the checking state that onOpened set.
                    setChecking(false);

                    reportLoadStart();

                    notifyResumed();

                    mRewardedAd = null;
                }

                @Override
                public void onFailedToShow(int errorCode) {
                    DebugLog.verbose(StringDecoder.decode(""), "");

                    notifyProgress(mapErrorCode(errorCode));

                    mRewardedAd = null;
                }

                @Override
                public void onOpened() {
                    DebugLog.verbose(StringDecoder.decode(""), "");

                    // While checking is true, isRewardedReady reports ready. A loadRewarded during
                    // an open ad therefore hands on instead of sending a new request.
                    setChecking(true);

                    reportLoadFailed();

                    notifyDestroyed();

                    notifyStopped();
                }

                @Override
                public void onRewarded(RewardItem reward) {
                    DebugLog.verbose(StringDecoder.decode(""), "");

                    reportClick();

                    // The reward goes out as an AdEntry, with the amount as text in name and the
                    // type in url. For example, amount 5 and type "coins" give name "5" and url
                    // "coins". A null reward sends an empty entry.
                    AdEntry entry = new AdEntry();
                    if (null != reward) {
                        entry.setName(String.valueOf(reward.getAmount()));
                        entry.setUrl(reward.getType());
                    }

                    notifyError(entry);

                    mRewardedAd = null;
                }
            });

            // These calls run as soon as show() returns, not from any of the callbacks above.
            forgetShownTime(mRewardedAd);

            reportClose();

            notifyLoaded();

            return true;
        }

        return false;
    }

    @Override
    public void loadBanner(int adType) {
        if (!isAdValid()) {

            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

            notifyCode(1);
            return;

        } else if (isBannerReady()) {

            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

            loadAd(true);
            return;

        } else if (isRefreshing()) {

            DebugLog.debug(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

            notifyCode(3);
            return;
        }

        if (!shouldShow()) {
            return;
        }

        setRefreshing(true, 1);

        // The banner type is recorded before the size is chosen, even when it has no entry in
        // AD_SIZES.
        setBannerType(adType);

        // For example, loadBanner(1002) gets e.i, while 1005 finds nothing here and gets e.g.
        e adSize = AD_SIZES.get(adType);
        if (null == adSize) {
            adSize = e.g;
        }

        mPendingAdView = new PublisherAdView(context);
        mPendingAdView.setAdUnitId(adConfig.getUnitId());
        mPendingAdView.setAdSizes(adSize);
        mPendingAdView.setAdListener(new com.google.android.gms.ads.b() {
            @Override
            public void k() {
                DebugLog.verbose(StringDecoder.decode(""), "");

                reportLoadStart();

                notifyClosed();
            }

            @Override
            public void l(int errorCode) {
                DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + formatErrorCode(errorCode) + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId() + StringDecoder.decode("") + getSdkPlacementId());

                setRefreshing(false, 3);

                reportErrorDetail(formatErrorCode(errorCode));

                notifyCode(mapErrorCode(errorCode));
            }

            @Override
            public void onAdClicked() {
                DebugLog.verbose(StringDecoder.decode(""), "");
            }

            @Override
            public void q() {
                DebugLog.verbose(StringDecoder.decode(""), "");

                notifyClicked();
            }

            @Override
            public void r() {
                DebugLog.verbose(StringDecoder.decode(""), "");
            }

            @Override
            public void t() {
                DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + getSlotId());

                setRefreshing(false, 2);

                reportImpression();

                // mAdView changes only after a successful load. Until then an earlier banner stays
                // ready to show.
                rememberShownTime(mPendingAdView);

                mAdView = mPendingAdView;

                loadAd(false);
            }

            @Override
            public void v() {
                DebugLog.verbose(StringDecoder.decode(""), "");

                reportCompleted();

                notifyShown();

                // With caching on, v() drops the ready banner, so isBannerReady turns false.
                if (isCacheable()) {
                    mAdView = null;
                }
            }
        });

        logDebugState(StringDecoder.decode(""));

        reportLoadSuccess();

        mPendingAdView.loadAd(new com.google.android.gms.ads.doubleclick.d.a().a());
    }

    @Override
    public boolean isRewardedReady() {
        boolean loaded = super.isRewardedReady();

        // For example, a loaded ad whose interval has elapsed gives loaded false, but ready is
        // still true while isChecking() is true.
        if (mRewardedAd != null) {
            loaded = mRewardedAd.isLoaded() && !isShowIntervalElapsed(mRewardedAd);
        }

        boolean ready = loaded || isChecking();

        if (ready) {
            DebugLog.debug(StringDecoder.decode(""), getErrorMessage() + StringDecoder.decode("") + getSlotId() + StringDecoder.decode("") + getAdType() + StringDecoder.decode("") + loaded + StringDecoder.decode("") + isChecking());
        }

        return ready;
    }

    protected int mapErrorCode(int adError) {
        // Maps SDK codes 0, 1, 2 and 3 to 11, 10, 9 and 12, and every other code to 0. For
        // example, 3 becomes 12. It is protected, so a subclass can replace the mapping.
        if (adError == 0) {
            return 11;

        } else if (adError == 1) {
            return 10;

        } else if (adError == 2) {
            return 9;

        } else if (adError == 3) {
            return 12;
        }

        return 0;
    }
}
