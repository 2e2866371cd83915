/*
 * Adapts the Appnext SDK to AdItem, loading and showing either banners or interstitials according
 * to the placement given at construction. Each load call builds a new SDK object and registers
 * callbacks that store it in a holder on success, notify the AdManager callback, and clear a
 * loading flag. Banners stay usable for 55 minutes and interstitials for 60. Shown banners are
 * kept in a list so destroy can release them. The cached interstitial is cleared when the SDK
 * reports it opened, and its close is forwarded with this item's suffix.
 */
package ads2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppnextProvider extends AdItem {

    private static final String TAG = "AdManager";

    /**
     * Loaded interstitial. The adOpened callback clears it, not showInsertAd, so hasInsert stays
     * true from the showAd call until that callback runs.
     */
    private AppnextInterstitialHolder interstitial;
    private AppnextBannerHolder banner;
    private boolean insertLoading = false;
    private boolean bannerLoading = false;
    /**
     * Banners already placed on screen, held until destroy releases their views.
     */
    private List<Releasable> shownBanners = new ArrayList<>();

    public AppnextProvider(AdConfig.AdType type, String id, String scene) {
        super(type, id, scene, 3);
    }

    @Override
    public boolean hasBanner() {
        // A banner that was already displayed, or that loaded 55 or more minutes ago, counts as
        // absent.
        return banner != null && banner.isFresh() && !banner.shown;
    }

    @Override
    public void loadBanner(Context context, final AdManager.AdCallback callback) {

        // A non-banner placement or a load in flight returns without invoking the callback.
        if (placement != AdConfig.AdType.BANNER || bannerLoading) {
            return;
        }

        // An unshown banner under 55 minutes old is kept, and no request is made. An older one has
        // its view destroyed first.
        if (banner != null && !banner.shown) {
            if (banner.isFresh()) {
                return;
            } else {
                banner.release();
                Logger.d(TAG, "destroy last timeout admob native ad before start load");
            }
        }

        bannerLoading = true;
        // A new view is created for every load attempt, using the caller's context.
        final BannerView adView = new BannerView(context);
        adView.setPlacementId(adId);
        adView.setBannerSize(BannerSize.BANNER);
        StatisticsManager.getInstance().sendNormal("ad_result", withTag("appnext_banner_loading"), false);
        Logger.d(TAG, withTag("appnext_banner_loading") + " posId=" + adId);
        adView.loadAd(new BannerAdRequest());
        // On success the view is wrapped in a new holder. On error the flag is cleared and the
        // failure is reported, while the previous banner field is kept.
        adView.setBannerListener(new BannerListener() {
            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
                bannerLoading = false;
                // Failures put the SDK error message in the extra field instead of the placement
                // id.
                StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("appnext_banner_failed"), appnextError.getErrorMessage(), false);
                Logger.d(TAG, withTag("appnext_banner_failed") + " posId=" + adId + " " +appnextError.getErrorMessage());
                AdManager.notifyFailure(callback);
            }

            @Override
            public void onAdLoaded(String bannerId) {
                super.onAdLoaded(bannerId);
                banner = new AppnextBannerHolder(adView);
                bannerLoading = false;
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("appnext_banner_done"), adId, false);
                Logger.d(TAG, withTag("appnext_banner_done") + " posId=" + adId);
                AdManager.notifySuccess(callback);
            }

            @Override
            public void adImpression() {
                super.adImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                StatisticsManager.getInstance().sendNormal("ad_result", withTag("appnext_banner_click"), false);
                Logger.d(TAG, withTag("appnext_banner_click") + " posId=" + adId);
            }
        });
    }

    @Override
    public void setPaused(Context context, boolean paused) {
    }

    @Override
    public boolean showAdView(Context ctx, View adView, boolean isSmallTemplate, AdManager.NativeAdListener2 listener) {
        // This provider serves no native ad views, so callers always get false.
        return false;
    }

    @Override
    public void showBanner(Context context, View adContainer) {
        // Marking the banner shown means it is never offered again and lets the next loadBanner
        // proceed.
        if (hasBanner()) {
            banner.shown = true;
            ViewGroup ll = (ViewGroup) adContainer;
            ll.removeAllViews();
            // Added without explicit layout parameters, so the container's defaults apply.
            ll.addView(banner.getView());
            shownBanners.add(banner);
            Logger.d(TAG, withTag("appnext_banner_show"));
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("appnext_banner_show"), adId, false);
        }
    }

    @Override
    public boolean showInsert(Context context) {
        if (placement != AdConfig.AdType.INSERT) {
            return false;
        }

        if (showInsertAd()) {
            // recordShown runs only when showAd was actually called.
            recordShown();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized void loadInsert(Context context, final AdManager.AdCallback callback) {
        // Three early exits, none of which invoke the callback: a wrong placement, a load in
        // progress, or a cached interstitial under 60 minutes old.
        if (placement != AdConfig.AdType.INSERT) {
            return;
        }
        if (insertLoading) {
            return;
        }

        if (interstitial != null && interstitial.isFresh()) {
            return;
        }

        insertLoading = true;
        StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("appnext_main_insert_loading"), adId, false);
        Logger.d(TAG, withTag("appnext_main_insert_loading"), adId);

        // A new Interstitial is built per load, and all its callbacks are registered before loadAd
        // starts the request.
        final Interstitial interstitialAd = new Interstitial(context, adId);
        interstitialAd.setBackButtonCanClose(true);
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s) {
                // The holder keeps the SDK object itself, so the same object that loaded is the
                // one shown later.
                interstitial = new AppnextInterstitialHolder(interstitialAd);
                insertLoading = false;
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("appnext_main_insert_done"), adId, false);
                Logger.d(TAG, withTag("appnext_main_insert_done"));
                AdManager.notifySuccess(callback);
            }
        });
        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("appnext_main_insert_click"), adId, false);
                Logger.d(TAG, withTag("appnext_main_insert_click"));
            }
        });

        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                // A failure clears the flag but leaves any earlier interstitial in place.
                insertLoading = false;
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("appnext_main_insert_failed"), s, false);
                Logger.e(TAG, withTag("appnext_main_insert_failed") + "Error=" + s);
                AdManager.notifyFailure(callback);
            }
        });
        interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                Logger.d(TAG, withTag("appnext_main_insert_show"));
                StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("appnext_main_insert_show"), adId, false);
                // Clearing here turns hasInsert false once the ad is on screen, so the next
                // loadInsert can request a replacement.
                interstitial = null;
            }
        });
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                Logger.d(TAG, "AppNext OnAdClosedCallback");
                // Each Interstitial belongs to this one item, so its own scene suffix is
                // forwarded.
                FreeTrialActivity.handleAdClose(suffix);
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public boolean hasInsert() {
        return interstitial != null && interstitial.isFresh();
    }

    /**
     * Calls showAd on the cached object without clearing it. A true result only means showAd was
     * called.
     */
    public boolean showInsertAd() {
        boolean result = false;
        if (interstitial != null && interstitial.isFresh()) {
            interstitial.getInterstitial().showAd();
            result = true;
        }
        return result;
    }

    @Override
    public void destroy() {
        // A banner that is both shown and still in the field is destroyed only once, because
        // release nulls the view.
        if (shownBanners != null) {
            for (Releasable banner : shownBanners) {
                banner.release();
            }
            shownBanners.clear();
        }
        if (banner != null) {
            banner.release();
            banner = null;
        }
    }

    /**
     * Holds a loaded Appnext banner view.
     */
    private static class AppnextBannerHolder implements Releasable {

        BannerView bannerView;
        long loadedAt;
        /**
         * Set by showBanner. Once true, the holder is never offered again.
         */
        boolean shown;

        public AppnextBannerHolder(BannerView nativeAd) {
            this.bannerView = nativeAd;
            this.loadedAt = System.currentTimeMillis();
            this.shown = false;
        }

        public boolean isFresh() {
            long now = System.currentTimeMillis();
            // The comparison is strict: fresh below 3,300,000 ms after load.
            return now - loadedAt < TimeUnit.MINUTES.toMillis(55);
        }

        public BannerView getView() {
            return bannerView;
        }

        /**
         * Destroys the view once. Later calls do nothing.
         */
        @Override
        public void release() {
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
        }
    }

    /**
     * Pairs an Interstitial with its load time. It is not Releasable and is dropped by nulling the
     * field.
     */
    private static class AppnextInterstitialHolder {
        Interstitial interstitial;
        long loadedAt;

        public AppnextInterstitialHolder(Interstitial inter) {
            this.interstitial = inter;
            this.loadedAt = System.currentTimeMillis();
        }

        public boolean isFresh() {
            long now = System.currentTimeMillis();
            // 3,600,000 ms, five minutes longer than the banner window.
            return now - loadedAt < TimeUnit.MINUTES.toMillis(60);
        }

        public Interstitial getInterstitial() {
            return interstitial;
        }

    }
}
