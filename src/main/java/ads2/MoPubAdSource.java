/*
 * Loads and displays MoPub banners and interstitials for one adId; the AdConfig.AdType held in
 * placement decides which of the two kinds an instance handles. Each kind has its own loading flag
 * and a wrapper that records load time and a shown flag, and counts as fresh for 55 minutes. A
 * load is skipped while another runs or while an unshown, fresh ad is waiting. Showing marks the
 * wrapper shown and adds it to shownAds, and destroy() later releases everything in that list plus
 * the current interstitial and loaded banner. Callers load first, wait for the AdCallback, then
 * use hasBanner or hasInsert and the matching show method.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.base.BaseActivity;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MoPubAdSource extends AdItem {

    /**
     * Guards loadInsert; set just before the interstitial load and cleared in both the loaded and
     * the failed callback.
     */
    private boolean loading = false;

    /**
     * The interstitial from the latest loadInsert, replaced on each new load and destroyed in
     * destroy().
     */
    private MoPubInterstitial interstitial;
    //已加载的插屏广告
    private LoadedMoPubInterstitial loadedInterstitial = null;

    //已经加载的原生广告
    private LoadedMoPubBanner loadedBanner = null;

    //正在显示的广告，不一定是当前广告，要做清理的时候遍历这个集合
    private List<Releasable> shownAds = new ArrayList<>();

    /**
     * Guards loadBanner the same way that loading guards interstitials.
     */
    private boolean bannerLoading = false;

    public MoPubAdSource(AdConfig.AdType adType, String placement, String adId) {
        super(adType, placement, adId, 4);
    }

    /**
     * Shared by every banner this instance loads, so the click debounce spans banners.
     */
    private long lastClickTime = 0;

    @Override
    public void loadBanner(final Context activity, final AdManager.AdCallback listener) {
        if (placement != AdConfig.AdType.BANNER) {
            return;
        }
        if (bannerLoading) {
            return;
        }

        // An unshown banner that is still fresh blocks a new load. An unshown stale one has its
        // view destroyed through release() and is then replaced when the new load succeeds.
        if (loadedBanner != null && !loadedBanner.shown) {
            if (loadedBanner.isFresh()) {
                Logger.log("AdManager", "MoPub banner已经加载了，没有显示");
                return;
            } else {
                // release() destroys the view, but loadedBanner stays set until a new load
                // succeeds; hasBanner already treats it as unusable because it is stale.
                loadedBanner.release();
                Logger.log("AdManager", "destroy last timeout admob native ad before start load");
            }
        }

        bannerLoading = true;
        // The layout resource's root view must be a MoPubView, or the cast below fails.
        View view = LayoutInflater.from(activity).inflate(2131296371, null);
        final MoPubView bannerView = (MoPubView) view;
        bannerView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        bannerView.setAdUnitId(this.adId);
        StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("mopub_main_banner_loading"), adId, false);
        Logger.log("AdManager", withTag("mopub_main_banner_loading") + " AdId=" + adId);
        // The listener captures bannerView, so its callbacks act on the view from this load even
        // if another load starts later.
        bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {

            @Override
            public void onBannerLoaded(MoPubView banner) {
                bannerLoading = false;
                // Replaces the field without releasing the old wrapper; a previously shown banner
                // is still held in shownAds for destroy().
                loadedBanner = new LoadedMoPubBanner(bannerView);
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("mopub_main_banner_done"), adId, false);
                Logger.log("AdManager", withTag("mopub_main_banner_done") + " posId=" + adId);
                AdManager.notifySuccess(listener);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                bannerLoading = false;
                // A failed view is destroyed at once and never stored, so loadedBanner keeps its
                // earlier value.
                bannerView.destroy();
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("mopub_main_banner_failed"), String.valueOf(errorCode), false);
                Logger.log("AdManager", withTag("mopub_main_banner_failed") + " AdID=" + adId);
                AdManager.notifyFailure(listener);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                // ignore repeated clicks within 2.5 seconds
                if (System.currentTimeMillis() - lastClickTime > TimeUnit.MILLISECONDS.toMillis(2500)) {
                    Logger.logObject("AdManager", withTag("mopub_main_banner_click"), banner);
                    StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("mopub_main_banner_click"), adId, false);
                    lastClickTime = System.currentTimeMillis();
                }

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });
        // Auto-refresh is turned off right after the load starts, so each loaded view keeps one ad
        // until a new load.
        bannerView.loadAd();
        //关闭自动刷新
        bannerView.setAutorefreshEnabled(false);
    }

    @Override
    public void showBanner(Context activity, View container) {
        if (hasBanner()) {
            // Marking it shown makes hasBanner false and lets the next loadBanner go ahead.
            loadedBanner.shown = true;
            ViewGroup mopubBannerHolderLayout = (ViewGroup) container;
            // Clears the container first, so it holds only this banner.
            mopubBannerHolderLayout.removeAllViews();
            mopubBannerHolderLayout.addView(loadedBanner.getView());
            shownAds.add(loadedBanner);
            Logger.log("AdManager", withTag("mopub_main_banner_show"));
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("mopub_main_banner_show"), adId, false);
        }
    }


    @Override
    public boolean hasBanner() {
        // Requires an unshown banner that is under 55 minutes old; showBanner does nothing unless
        // this holds.
        return loadedBanner != null && loadedBanner.isFresh() && !loadedBanner.shown;
    }

    @Override
    public boolean showInsert(Context activity) {
        if (placement != AdConfig.AdType.INSERT) {
            return false;
        }
        boolean show = showInterstitial();
        if (show) {
            // The show time is recorded only when an interstitial was actually displayed.
            recordShown();
        }
        return show;
    }

    @Override
    public boolean hasInsert() {
        return loadedInterstitial != null && loadedInterstitial.isFresh() && !loadedInterstitial.shown;
    }

    public boolean showInterstitial() {
        if (hasInsert()) {
            // Each interstitial is shown at most once, because setting shown makes hasInsert false
            // from then on.
            loadedInterstitial.getInterstitial().show();
            loadedInterstitial.shown = true;
            shownAds.add(loadedInterstitial);
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("mopub_main_insert_show"), adId, false);
            Logger.log("AdManager", withTag("mopub_main_insert_show"));
            return true;
        }
        return false;
    }

    @Override
    public void loadInsert(Context context, final AdManager.AdCallback listener) {
        if (placement != AdConfig.AdType.INSERT) {
            Logger.log("AdManager", "preLoad mopub 已经在加载");
            return;
        }

        if (loading) {
            Logger.log("AdManager", "preLoad mopub 已经在加载");
            return;
        }

        // A stale, unshown interstitial is released and nulled before a new load; shown ones stay
        // in shownAds until destroy().
        if (loadedInterstitial != null && !loadedInterstitial.shown) {
            if (loadedInterstitial.isFresh()) {
                Logger.log("AdManager", "preLoad mopub 已经有加载完成没显示");
                return;
            } else {
                loadedInterstitial.release();
                loadedInterstitial = null;
                Logger.log("AdManager", "destroy last timeout mopub insert ad before start load");
            }
        }

        // The context must be a BaseActivity and later an Activity; this check comes after the
        // stale release, so a stale ad is freed even when the load is then abandoned.
        if (context == null || ((BaseActivity) context).wasDestroyed()) {
            Logger.log("AdManager", "preLoad mopub activity is null");
            return;
        }
        loading = true;
        StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("mopub_main_insert_loading"), adId, false);
        Logger.log("AdManager", withTag("mopub_main_insert_loading"));
        // Overwrites the field; an earlier interstitial that was shown is still held through its
        // wrapper in shownAds.
        interstitial = new com.mopub.mobileads.MoPubInterstitial((Activity) context, adId);
        interstitial.setInterstitialAdListener(new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                // Wraps the interstitial field rather than the callback argument, and replaces any
                // earlier wrapper without releasing it.
                loadedInterstitial = new LoadedMoPubInterstitial(interstitial);
                loading = false;
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("mopub_main_insert_done"), adId, false);
                Logger.log("AdManager", withTag("mopub_main_insert_done"));
                AdManager.notifySuccess(listener);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                // Destroys the interstitial from this load; loadedInterstitial is left unchanged,
                // so an earlier shown wrapper stays in place.
                interstitial.destroy();
                loading = false;
                String errMsg = "";
                // With a null error code, no stats event is sent and the log shows an empty
                // errMsg.
                if (moPubErrorCode != null) {
                    errMsg = moPubErrorCode.toString();
                    StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("mopub_main_insert_failed"), String.valueOf(moPubErrorCode), false);
                }
                Logger.log("AdManager", withTag("mopub_main_insert_failed") + " errMsg=" + errMsg);
                AdManager.notifyFailure(listener);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                Logger.log("AdManager", "===MoPub onInterstitialShown====");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("mopub_main_insert_click"), adId, false);
                Logger.log("AdManager", withTag("mopub_main_insert_click"));
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                Logger.log("AdManager", "===MoPub onInterstitialDismissed====");
                // The close is forwarded with this source's suffix.
                FreeTrialActivity.handleAdClose(suffix);
            }
        });
        interstitial.load();
    }

    @Override
    public void setPaused(Context activity, boolean paused) {
    }

    @Override
    public boolean showAdView(Context activity, View container,boolean isFirst, AdManager.NativeAdListener2 listener) {
        return false;
    }

    @Override
    public void destroy() {
        // Releasing each shown ad frees the views and interstitials that are no longer the current
        // ones.
        if (shownAds != null) {
            Logger.logInfo("AdManager", "Destroy AD"
                    + " at scene=" + suffix + " AdID=" + adId);
            for (Releasable releasable : shownAds) {
                releasable.release();
            }
            shownAds.clear();
        }

        if (interstitial != null) {
            Logger.log("AdManager", "销毁mInterstitialAd"
                    + " scene=" + suffix + " AdID=" + adId);
            interstitial.destroy();
            interstitial = null;
        }
        // An unshown loadedInterstitial always wraps the current interstitial field, which was
        // destroyed just above, so the wrapper is dropped without release().
        loadedInterstitial = null;

        if (loadedBanner != null) {
            loadedBanner.release();
            loadedBanner = null;
        }
    }

    /**
     * Holds a loaded interstitial, its load time and whether it was displayed. release()
     * destroys the interstitial and nulls it, so a second call does nothing.
     */
    private static class LoadedMoPubInterstitial implements Releasable {

        com.mopub.mobileads.MoPubInterstitial interstitial;
        long loadTime;
        /**
         * Set by showInterstitial; once true, hasInsert is false and the next loadInsert may
         * start.
         */
        boolean shown;

        public LoadedMoPubInterstitial(com.mopub.mobileads.MoPubInterstitial interstitial) {
            this.interstitial = interstitial;
            loadTime = System.currentTimeMillis();
            shown = false;
        }

        public boolean isFresh() {
            // Strict comparison: loaded at t, fresh until just before t plus 55 minutes.
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }

        public com.mopub.mobileads.MoPubInterstitial getInterstitial() {
            return interstitial;
        }

        @Override
        public void release() {
            if (interstitial != null) {
                // Remove old resources
                Logger.print("mopub insert ad destroy");
                // Destroys the same object the interstitial field may still reference; only this
                // wrapper's own reference is cleared.
                interstitial.destroy();

                interstitial = null;
            }
        }
    }

    /**
     * Holds a loaded banner view, its load time and whether it was displayed. release()
     * destroys the view and nulls it, so a second call does nothing.
     */
    private static class LoadedMoPubBanner implements Releasable {

        com.mopub.mobileads.MoPubView bannerView;
        long loadTime;
        /**
         * Set by showBanner; once true, hasBanner is false and loadBanner may load a new view.
         */
        boolean shown;

        public LoadedMoPubBanner(MoPubView bannerView) {
            this.bannerView = bannerView;
            loadTime = System.currentTimeMillis();
            shown = false;
        }

        public boolean isFresh() {
            // Same 55-minute window as the interstitial wrapper.
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }

        public com.mopub.mobileads.MoPubView getView() {
            return bannerView;
        }

        @Override
        public void release() {
            if (bannerView != null) {
                // Remove old resources
                bannerView.destroy();
                bannerView = null;
            }
        }
    }
}
