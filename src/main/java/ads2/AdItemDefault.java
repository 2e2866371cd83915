/*
 * Each instance serves only its own placement type: insert calls do nothing on a non-INSERT item,
 * and loadBanner does nothing on a non-BANNER one. A load reports success at once if a fresh ad is
 * already held. Otherwise it starts one AdMob request, guarded by a loading flag so that a second
 * call during a load is dropped, and the listener stores the loaded ad with its load time. Showing
 * hands the held ad over and clears it, so each ad is shown at most once and the next load fetches
 * a new one. Shown banners and native ads are kept so destroy can release them.
 */
package ads2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.f;
import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * AdMob source for one ad unit: an interstitial or a banner depending on its type, each loaded ad
 * showable once within 55 minutes of loading, and native ads placed straight into a container.
 */
public class AdItemDefault extends AdItem {

    private static final String TAG = "AdManager";

    private InterstitialAd interstitial;
    /**
     * Set when a load finishes; hasInsert compares it against the 55-minute window.
     */
    private long insertLoadedAt;
    /**
     * True from the start of a request until its listener reports success or failure; while it is
     * true, further loadInsert calls return at once.
     */
    private boolean insertLoading = false;

    private AdView banner;
    private long bannerLoadedAt;
    private boolean bannerLoading = false;
    /**
     * Banners already placed in containers; they stay attached there and are destroyed only by
     * destroy().
     */
    private List<AdView> shownBanners = new ArrayList<>();
    /**
     * Every native ad that arrived, kept so destroy() can release each one.
     */
    private List<f> nativeAds = new ArrayList<>();

    public AdItemDefault(AdConfig.AdType type, String id, String scene) {
        super(type, id, scene, 2);
    }

    private static boolean isFresh(long loadedAt) {
        // Example: an ad loaded at time t still counts at t plus 54 minutes 59 seconds and is
        // stale from t plus 55 minutes. A stale ad is never shown, and the next load replaces it.
        return System.currentTimeMillis() - loadedAt < TimeUnit.MINUTES.toMillis(55);
    }

    @Override
    public synchronized void loadInsert(Context context, final AdManager.AdCallback callback) {
        // Both early returns skip the callback: a wrong type or a load in progress leaves the
        // caller hearing neither success nor failure.
        if (placement != AdConfig.AdType.INSERT || insertLoading) {
            return;
        }
        // A fresh held ad counts as success at once, with no new request.
        if (hasInsert()) {
            AdManager.notifySuccess(callback);
            return;
        }
        insertLoading = true;
        StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("admob_main_insert_loading"), adId, false);
        Logger.d(TAG, withTag("admob_main_insert_loading"), adId);
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(adId);
        ad.setAdListener(new AdListener() {
            @Override
            public void t() {
                // When this listener's t callback runs, the flag is cleared and the ad and its
                // load time are stored before the caller hears success, so hasInsert is already
                // true inside that callback.
                insertLoading = false;
                interstitial = ad;
                insertLoadedAt = System.currentTimeMillis();
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("admob_main_insert_done"), adId, false);
                Logger.d(TAG, withTag("admob_main_insert_done"), adId);
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                insertLoading = false;
                // The error code replaces the ad id as the stats extra.
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("admob_main_insert_failed"), String.valueOf(errorCode), false);
                Logger.d(TAG, withTag("admob_main_insert_failed") + " ErrorCode=" + errorCode);
                AdManager.notifyFailure(callback);
            }

            // Leaving the app is what AdMob counts as a click.
            @Override
            public void r() {
                StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("admob_main_insert_click"), adId, false);
                Logger.d(TAG, withTag("admob_main_insert_click"));
            }

            @Override
            public void k() {
                // Hands the scene suffix to FreeTrialActivity whenever this listener's k callback
                // runs.
                FreeTrialActivity.handleAdClose(suffix);
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean hasInsert() {
        return interstitial != null && isFresh(insertLoadedAt);
    }

    @Override
    public boolean showInsert(Context context) {
        // Uses the same freshness test as hasInsert, so a stale interstitial returns false and
        // stays held until the next load replaces it.
        if (placement != AdConfig.AdType.INSERT || !hasInsert()) {
            return false;
        }
        interstitial.i();
        // Each loaded ad is shown once; the next loadInsert fetches a new one.
        interstitial = null;
        StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("admob_main_insert_show"), adId, false);
        Logger.d(TAG, withTag("admob_main_insert_show"));
        // The show time is recorded only on this successful path, after the stats event.
        recordShown();
        return true;
    }

    @Override
    public void loadBanner(Context context, final AdManager.AdCallback callback) {
        if (placement != AdConfig.AdType.BANNER || bannerLoading) {
            return;
        }
        // As with inserts, a fresh held banner counts as success with no new request.
        if (hasBanner()) {
            AdManager.notifySuccess(callback);
            return;
        }
        bannerLoading = true;
        StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("admob_main_banner_loading"), adId, false);
        Logger.d(TAG, withTag("admob_main_banner_loading"), adId);
        final AdView view = new AdView(context);
        view.setAdUnitId(adId);
        view.setAdSize(AdSize.g);
        view.setAdListener(new AdListener() {
            @Override
            public void t() {
                bannerLoading = false;
                // The view is stored with its load time before the caller hears success, so
                // hasBanner is already true inside the callback.
                banner = view;
                bannerLoadedAt = System.currentTimeMillis();
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("admob_main_banner_done"), adId, false);
                Logger.d(TAG, withTag("admob_main_banner_done"), adId);
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerLoading = false;
                // The failed view is destroyed at once, since it was never stored in banner.
                view.destroy();
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("admob_main_banner_failed"), String.valueOf(errorCode), false);
                Logger.d(TAG, withTag("admob_main_banner_failed") + " ErrorCode=" + errorCode);
                AdManager.notifyFailure(callback);
            }

            @Override
            public void r() {
                StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("admob_main_banner_click"), adId, false);
                Logger.d(TAG, withTag("admob_main_banner_click"));
            }
        });
        view.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean hasBanner() {
        return banner != null && isFresh(bannerLoadedAt);
    }

    @Override
    public void showBanner(Context context, View adContainer) {
        if (!hasBanner()) {
            return;
        }
        // The container must be a ViewGroup, or the cast throws; whatever it held is removed
        // first.
        ViewGroup container = (ViewGroup) adContainer;
        container.removeAllViews();
        container.addView(banner);
        // Kept until destroy; hasBanner turns false so the next loadBanner fetches a new one.
        shownBanners.add(banner);
        banner = null;
        StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("admob_main_banner_show"), adId, false);
        Logger.d(TAG, withTag("admob_main_banner_show"));
    }

    /**
     * Loads one native ad and puts it, headline and all, into the container in place of what it
     * held. The listener hears onAdLoaded once it is in, or onAdFailed.
     */
    @Override
    public boolean showAdView(final Context ctx, final View adView, boolean isSmallTemplate, final AdManager.NativeAdListener2 listener) {
        // Unlike the other loads, there is no type check, loading flag or freshness test. Each
        // call starts a new request and returns true right away, before any ad arrives.
        AdLoader.Builder builder = new AdLoader.Builder(ctx, adId);
        builder.e(new f.a() {
            @Override
            public void c(f nativeAd) {
                // Recorded before the ad is placed, so destroy() releases every native ad that
                // arrived.
                nativeAds.add(nativeAd);
                UnifiedNativeAdView nativeView = new UnifiedNativeAdView(ctx);
                TextView headline = new TextView(ctx);
                headline.setText(nativeAd.f());
                // Only a headline view is built and registered, so the card shows the ad's
                // headline text and nothing else of the ad.
                nativeView.addView(headline);
                nativeView.setHeadlineView(headline);
                // Called after the headline view is registered, so the native view already knows
                // its asset view when the ad is attached.
                nativeView.setNativeAd(nativeAd);
                ViewGroup container = (ViewGroup) adView;
                container.removeAllViews();
                container.addView(nativeView);
                StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("admob_native_show"), adId, false);
                Logger.d(TAG, withTag("admob_native_show"));
                // The listener hears success only after the card is in the container.
                listener.onAdLoaded();
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failures go to the preload stats with the error code as extra, while clicks go
                // to ad_result with the ad id.
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("admob_native_failed"), String.valueOf(errorCode), false);
                Logger.d(TAG, withTag("admob_native_failed") + " ErrorCode=" + errorCode);
                listener.onAdFailed();
            }

            @Override
            public void onAdClicked() {
                StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("admob_native_click"), adId, false);
                Logger.d(TAG, withTag("admob_native_click"));
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
        return true;
    }

    @Override
    public void setPaused(Context context, boolean paused) {
    }

    @Override
    public void destroy() {
        // Releases the banners placed by showBanner and every native ad that arrived. Both lists
        // are cleared, so a second call releases nothing more.
        for (AdView view : shownBanners) {
            view.destroy();
        }
        shownBanners.clear();
        for (f nativeAd : nativeAds) {
            nativeAd.a();
        }
        nativeAds.clear();
    }
}
