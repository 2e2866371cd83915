/*
 * Wraps the AppLovin SDK as an AdItem that preloads and shows either banners or interstitials,
 * depending on the placement passed to the constructor. Calls for the other kind return early or
 * report false. loadBanner and loadInsert start asynchronous requests whose listeners store the
 * result in a holder, usable for 55 minutes, and then notify the AdManager callback. showBanner
 * and showInsert consume that holder, so each loaded ad is shown once and a new load is needed
 * afterwards. The shared interstitial dialog and each banner view send clicks to adClicked, and
 * dialog hides reach adHidden. destroy releases the banner views still held.
 */
package ads2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the SDK click and display listeners itself, so one handler counts clicks for banners
 * and for the interstitial dialog.
 */
public class AppLovinProvider extends AdItem implements AppLovinAdClickListener, AppLovinAdDisplayListener {

    private static final String TAG = "AdManager";

    /**
     * Most recently loaded banner. When it is placed in a container it is marked shown rather than
     * dropped, and only destroy clears the field.
     */
    private AppLovinBannerHolder banner;
    /**
     * Loaded interstitial waiting to be shown. It is set to null as soon as it is handed to the
     * dialog, so hasInsert turns false until the next successful load.
     */
    AppLovinInterstitialHolder interstitial;

    /**
     * Blocks overlapping interstitial loads. It is set before the request and cleared in both load
     * callbacks.
     */
    boolean insertLoading = false;
    /**
     * Banners already placed on screen, kept so destroy can release their views after a newer
     * banner takes over the field.
     */
    private List<Releasable> shownBanners = new ArrayList<>();
    private boolean bannerLoading = false;
    /**
     * A single dialog, built once with the application context and reused for every interstitial
     * this instance shows.
     */
    AppLovinInterstitialAdDialog insertDialog;

    public AppLovinProvider(AdConfig.AdType type, String id, String scene) {
        super(type, id, scene, 6);
        insertDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AppContext.getContext()), AppContext.getContext());
        // Registering this instance is what routes the dialog's clicks to adClicked and its hides
        // to adHidden.
        insertDialog.setAdClickListener(this);
        insertDialog.setAdDisplayListener(this);
    }

    @Override
    public void loadBanner(final Context context, final AdManager.AdCallback callback) {
        // A non-banner placement or a load already in flight returns without calling the callback.
        if (placement != AdConfig.AdType.BANNER || bannerLoading) {
            return;
        }
        // An unshown banner younger than 55 minutes is kept, and no request is made. An older one
        // has its view destroyed before a replacement is requested. A shown banner is skipped
        // because shownBanners owns it.
        if (banner != null && !banner.shown) {
            if (banner.isFresh()) {
                return;
            } else {
                banner.release();
                Logger.d(TAG, "destroy last timeout admob native ad before start load");
            }
        }
        // Set before the view is built, and reset by whichever load callback fires.
        bannerLoading = true;

        final AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, adId, context);
        adView.setId(View.generateViewId());

        StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("applovin_main_banner_loading"), adId, false);
        Logger.d(TAG, withTag("applovin_main_banner_loading") + " AdId=" + adId);

        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // The holder is replaced only on success, and its load time restarts the freshness
                // window.
                banner = new AppLovinBannerHolder(adView);
                bannerLoading = false;

                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("applovin_main_banner_done"), adId, false);
                Logger.d(TAG, withTag("applovin_main_banner_done") + " posId=" + adId);

                AdManager.notifySuccess(callback);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                bannerLoading = false;
                // The view that failed to fill is destroyed here because nothing else references
                // it. The previous banner field stays as it was.
                adView.destroy();
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("applovin_main_banner_failed"), String.valueOf(errorCode), false);
                Logger.d(TAG, withTag("applovin_main_banner_failed") + " AdID=" + adId);
                AdManager.notifyFailure(callback);
            }
        });
        // Banner clicks go to the shared adClicked. Display events get their own logging listener,
        // so adHidden fires only for the interstitial dialog.
        adView.setAdClickListener(this);
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Logger.d(TAG, "banner adDisplayed");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Logger.d(TAG, "banner adHidden");
            }
        });

        adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                Logger.d(TAG, "banner adOpenedFullscreen");
            }

            @Override
            public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                Logger.d(TAG, "banner adClosedFullscreen");
            }

            @Override
            public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                Logger.d(TAG, "banner adLeftApplication");
            }

            @Override
            public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                Logger.d(TAG, "banner adFailedToDisplay error code=" + appLovinAdViewDisplayErrorCode);
            }
        });

        // The request is asynchronous, and its result arrives in one of the load listener
        // callbacks above.
        adView.loadNextAd();
    }

    @Override
    public void showBanner(Context context, View adContainer) {
        // A second call after a show does nothing, because hasBanner needs a fresh, unshown
        // banner.
        if (hasBanner()) {
            // Marking the banner shown makes hasBanner false and lets the next loadBanner start a
            // new request instead of returning early.
            banner.shown = true;
            ViewGroup ll = (ViewGroup) adContainer;
            // The container must be a ViewGroup, and its earlier children are removed first.
            ll.removeAllViews();
            // Width wraps the content. Height is fixed at 50 dp converted to pixels for the
            // context's density, e.g. 150 px at 3x.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    AppLovinSdkUtils.dpToPx(context, 50));
            ll.addView(banner.getView(), params);
            shownBanners.add(banner);
            Logger.d(TAG, withTag("applovin_main_banner_show"));
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("applovin_main_banner_show"), adId, false);
        }
    }

    @Override
    public boolean hasBanner() {
        // A banner that was already displayed, or that loaded 55 or more minutes ago, counts as
        // absent.
        return banner != null && banner.isFresh() && !banner.shown;
    }

    @Override
    public void setPaused(Context context, boolean paused) {

    }

    @Override
    public boolean showAdView(Context ctx, View adView, boolean isSmallTemplate, AdManager.NativeAdListener2 listener) {
        // This provider serves no native ad views, so callers always get false.
        return false;
    }

    /**
     * Shows the cached interstitial through the shared dialog and drops the cache. Returns false
     * when nothing fresh is held.
     */
    public boolean showInsertAd() {
        boolean result = false;
        if (interstitial != null && interstitial.isFresh()) {
            insertDialog.showAndRender(interstitial.getAd());
            // Clearing the cache right after the show call stops the same ad from being shown
            // twice and lets loadInsert fetch a new one.
            interstitial = null;
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("applovin_main_insert_show"), adId, false);
            Logger.d(TAG, withTag("applovin_main_insert_show"), adId);
            if (suffix.equals(AdConfig.AdScene.SCENE_MAIN_INSERT)) {
                AnalyticsTracker.getInstance().logMessage("show_cache");
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean hasInsert() {
        return interstitial != null && interstitial.isFresh();
    }

    @Override
    public boolean showInsert(Context context) {
        if (placement != AdConfig.AdType.INSERT) {
            return false;
        }

        if (showInsertAd()) {
            // recordShown runs only when an ad was actually handed to the dialog.
            recordShown();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized void loadInsert(Context context, final AdManager.AdCallback callback) {
        // Same guards as loadBanner: a wrong placement or a pending load returns without invoking
        // the callback.
        if (placement != AdConfig.AdType.INSERT || insertLoading) {
            return;
        }

        // A cached interstitial under 55 minutes old is reused. An expired one is overwritten when
        // the next load succeeds.
        if (interstitial != null && interstitial.isFresh()) {
            return;
        }

        insertLoading = true;
        Logger.d(TAG, withTag("applovin_main_insert_loading"), adId);
        StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("applovin_main_insert_loading"), adId, false);

        // The ad is fetched by zone id through the SDK ad service, separately from the dialog, so
        // it can be held until showInsert renders it.
        final AppLovinSdk sdk = AppLovinSdk.getInstance(AppContext.getContext());
        sdk.getAdService().loadNextAdForZoneId(adId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                insertLoading = false;
                interstitial = new AppLovinInterstitialHolder(appLovinAd);
                Logger.d(TAG, withTag("applovin_main_insert_done"), adId);
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("applovin_main_insert_done"), adId, false);
                AdManager.notifySuccess(callback);
            }

            @Override
            public void failedToReceiveAd(int errCode) {
                insertLoading = false;
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("applovin_main_insert_failed"), String.valueOf(errCode), false);
                Logger.d(TAG, withTag("applovin_main_insert_failed") + " ErrorCode=" + errCode);
                AdManager.notifyFailure(callback);
            }
        });
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // Zone SHORT_HEX_ID_4 is counted as a banner click and tagged with this item's suffix. Any
        // other zone counts as an interstitial click, tagged with the scene derived from its zone
        // id.
        if (appLovinAd.getZoneId().equals(AdConfig.ShortHexIds.SHORT_HEX_ID_4)) {
            Logger.d(TAG, joinKey("applovin_main_banner_click", suffix), appLovinAd.getZoneId());
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", joinKey("applovin_main_banner_click", suffix), appLovinAd.getZoneId(), false);
        } else {
            final String placement = zoneToPlacement(appLovinAd.getZoneId());
            Logger.d(TAG, joinKey("applovin_main_insert_click", placement), appLovinAd.getZoneId());
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", joinKey("applovin_main_insert_click", placement), appLovinAd.getZoneId(), false);
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {

    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Logger.d(TAG, "AppLovin Ad Hidden");
        // The scene passed on comes from the hidden ad's zone id rather than from suffix.
        FreeTrialActivity.handleAdClose(zoneToPlacement(appLovinAd.getZoneId()));
    }

    private String joinKey(String event, String scene) {
        // For example, joinKey("applovin_main_insert_click", "resume") gives
        // "applovin_main_insert_click___resume", with three underscores.
        return event + "___" + scene;
    }

    private String zoneToPlacement(String zoneId) {
        // Maps the three interstitial zone ids to their scene constants. Every other zone,
        // including SHORT_HEX_ID_4, returns an empty string.
        if (zoneId.equals(AdConfig.ShortHexIds.SHORT_HEX_ID_1)) {
            return AdConfig.AdScene.SCENE_MAIN_INSERT;
        } else if (zoneId.equals(AdConfig.ShortHexIds.SHORT_HEX_ID_2)) {
            return AdConfig.AdScene.SCENE_RESUME_INSERT;
        } else if (zoneId.equals(AdConfig.ShortHexIds.SHORT_HEX_ID_3)) {
            return AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT;
        } else  {
            return "";
        }
    }

    @Override
    public void destroy() {
        // A holder that is both in this list and still in banner is destroyed only once. The first
        // release nulls its view, so the second release does nothing.
        if (shownBanners != null) {
            for (Releasable banner : shownBanners) {
                banner.release();
            }
            shownBanners.clear();
        }
        if (banner != null) {
            banner.release();
            // Nulling the field makes hasBanner false until a new load succeeds.
            banner = null;
        }
    }

    /**
     * Holds a loaded AppLovin banner view.
     */
    private static class AppLovinBannerHolder implements Releasable {

        AppLovinAdView view;
        /**
         * Wall-clock time at construction, which is when the load succeeded.
         */
        long loadedAt;
        /**
         * Set by showBanner. Once true, the holder is never offered again.
         */
        boolean shown;

        public AppLovinBannerHolder(AppLovinAdView view) {
            this.view = view;
            this.loadedAt = System.currentTimeMillis();
            this.shown = false;
        }

        public boolean isFresh() {
            long now = System.currentTimeMillis();
            // The comparison is strict: a banner loaded 3,299,999 ms ago is fresh, and one loaded
            // 3,300,000 ms ago (55 × 60,000) is not.
            return now - loadedAt < TimeUnit.MINUTES.toMillis(55);
        }

        public AppLovinAdView getView() {
            return view;
        }

        /**
         * Destroys the SDK view once. Later calls find view null and do nothing.
         */
        @Override
        public void release() {
            if (view != null) {
                view.destroy();
                view = null;
            }
        }
    }

    /**
     * Pairs a loaded interstitial ad with its load time. It is not Releasable and is dropped by
     * nulling the field.
     */
    private static class AppLovinInterstitialHolder {
        AppLovinAd ad;
        long loadedAt;

        public AppLovinInterstitialHolder(AppLovinAd ad) {
            this.ad = ad;
            this.loadedAt = System.currentTimeMillis();
        }

        public boolean isFresh() {
            long now = System.currentTimeMillis();
            return now - loadedAt < TimeUnit.MINUTES.toMillis(55);
        }

        public AppLovinAd getAd() {
            return ad;
        }

    }
}
