/*
 * Loads and shows one Facebook interstitial at a time for a single adId. loadInsert starts a load
 * unless one is in flight or a fresh ad is cached, and arms a 25-second timeout on the main-thread
 * handler. Whichever runs first, the SDK listener or the timeout, clears preloading and reports to
 * the AdCallback. A loaded ad is cached in a LoadedFacebookAd that counts as fresh for 55 minutes,
 * and showInsert shows it once and then drops the cache. Banner and native-view methods do nothing
 * here.
 */
package ads2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.concurrent.TimeUnit;

public class FacebookInterstitialSource extends AdItem {
    /**
     * Set by loadInsert and cleared by success, error or timeout; while set, further loadInsert
     * calls return at once.
     */
    boolean preloading = false;//target AD is loading
    /**
     * Multiplied by 1000 for postDelayed, giving 25000 ms.
     */
    private static final int LOAD_TIMEOUT_SECONDS = 25;
    /**
     * Reset at the start of each load; once the timeout sets it, a later SDK error skips its
     * failure stats, since the timeout already sent code 999.
     */
    boolean timedOut = false;//load time out
    private LoadedFacebookAd loadedAd;
    /**
     * The listener compares against this by reference to tell the newest load from one it
     * replaced.
     */
    private InterstitialAd loadingAd;//ad of the latest load
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The base run() does nothing; the timeout work lives in the anonymous subclass assigned to
     * timeoutTask.
     */
    class PreloadTimeoutTask implements Runnable {
        AdManager.AdCallback listener;

        public void setListener(AdManager.AdCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {

        }
    }


    private static class LoadedFacebookAd {
        InterstitialAd ad;
        long loadTime;

        public LoadedFacebookAd(InterstitialAd ad) {
            this.ad = ad;
            loadTime = System.currentTimeMillis();
        }

        public boolean isFresh() {
            // The comparison is strict: an ad loaded at time t is fresh at t plus 54 minutes but
            // not at exactly t plus 55 minutes.
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }

        public InterstitialAd getAd() {
            return ad;
        }

        /**
         * Nulls the reference after destroying, so a second call does nothing.
         */
        public void destroy() {
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }
    }

    public FacebookInterstitialSource(AdConfig.AdType adType, String placement, String adId) {
        super(adType, placement, adId, 1);
    }

    @Override
    public boolean showInsert(Context activity) {
        // Only sources built for the INSERT type show anything; others report false.
        if (placement != AdConfig.AdType.INSERT) {
            return false;
        }
        boolean loaded = showLoadedAd();
        if (loaded) {
            // The show time is recorded only when an ad was actually displayed.
            recordShown();
        }

        return loaded;
    }

    private boolean showLoadedAd() {
        if (loadedAd != null && loadedAd.isFresh()) {
            loadedAd.getAd().show();
            // Dropping the cache stops the same ad from being shown twice; the InterstitialAd
            // itself is destroyed later, in onInterstitialDismissed.
            loadedAd = null;
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("fb_main_insert_show"), adId, false);
            Logger.log("AdManager", withTag("fb_main_insert_show"));

            if (suffix.equals(AdConfig.AdScene.SCENE_MAIN_INSERT)) {
                AnalyticsTracker.getInstance().logMessage("show_cache");
            }
            return true;
        }
        return false;
    }

    @Override
    public void loadBanner(Context activity, AdManager.AdCallback listener) {

    }

    @Override
    public void showBanner(Context activity, View container) {

    }

    @Override
    public void loadInsert(Context context, AdManager.AdCallback listener) {
        if (placement != AdConfig.AdType.INSERT) {
            return;
        }
        if (preloading) {
            return;
        }

        // A stale cached ad does not block a load and is not destroyed here; onAdLoaded destroys
        // it when the new ad replaces it.
        if (loadedAd != null && loadedAd.isFresh()) {
            return;
        }

        preloading = true;
        timedOut = false;
        Logger.log("AdManager", withTag("fb_main_insert_loading"));
        StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("fb_main_insert_loading"), adId, false);

        final InterstitialAd interstitialAd = new InterstitialAd(context, adId);
        // Set before loadAd so that any callback from this load finds its ad equal to loadingAd.
        loadingAd = interstitialAd;

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Logger.log("AdManager", "fb onInterstitialDismissed");
                FreeTrialActivity.handleAdClose(suffix);
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A late result of a load that a later load replaced must not touch the later one.
                if (interstitialAd != loadingAd) {
                    interstitialAd.destroy();
                    return;
                }
                preloading = false;
                // Cancels the pending timeout so it cannot report a second failure for this load.
                mainHandler.removeCallbacks(timeoutTask);
                interstitialAd.destroy();
                if (!timedOut) {
                    StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("fb_main_insert_failed"), String.valueOf(adError.getErrorCode()), false);
                    Logger.log("AdManager", withTag("fb_main_insert_failed") + " Error code:" + adError.getErrorCode() + " Error:" + adError.getErrorMessage() + " posId=" + adId);
                }
                AdManager.notifyFailure(listener);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != loadingAd) {
                    interstitialAd.destroy();
                    return;
                }
                preloading = false;
                mainHandler.removeCallbacks(timeoutTask);
                // Also runs for a load that finishes after its timeout fired, because loadingAd
                // still refers to it, so the late ad is still cached.
                if (loadedAd != null) {
                    loadedAd.destroy();
                }
                loadedAd = new LoadedFacebookAd(interstitialAd);
                Logger.log("AdManager", withTag("fb_main_insert_done"));
                StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("fb_main_insert_done"), adId, false);
                AdManager.notifySuccess(listener);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Logger.log("AdManager", withTag("fb_main_insert_click"));
                StatisticsManager.getInstance().sendNormalWithExtra("ad_result", withTag("fb_main_insert_click"), adId, false);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();

        //设置超时处理任务
        timeoutTask.setListener(listener);
        // The one shared timeoutTask takes this load's callback; success and error cancel it with
        // removeCallbacks before it fires.
        mainHandler.postDelayed(timeoutTask, LOAD_TIMEOUT_SECONDS * 1000);
    }

    /**
     * A field initializer, so the task exists from construction even though it is declared after
     * loadInsert.
     */
    private PreloadTimeoutTask timeoutTask = new PreloadTimeoutTask() {
        @Override
        public void run() {
            preloading = false;
            timedOut = true;
            // Clears any other pending posting of this same task, so no second timeout follows.
            mainHandler.removeCallbacks(this);
            AdManager.notifyFailure(listener);
            // Drops the callback reference once the failure has been sent.
            listener = null;
            StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", withTag("fb_main_insert_failed"), String.valueOf(999), false);
            Logger.log("AdManager", withTag("fb_main_insert_failed") + " Error code: 999 internet timeout!");
        }
    };

    @Override
    public void setPaused(Context activity, boolean paused) {
    }

    @Override
    public boolean showAdView(Context activity, View container,boolean isFirst, AdManager.NativeAdListener2 listener) {
        return false;
    }

    @Override
    public boolean hasBanner() {
        return false;
    }

    @Override
    public boolean hasInsert() {
        // True only while a cached ad exists and is under 55 minutes old; a shown ad leaves the
        // cache, so it no longer counts.
        return loadedAd != null && loadedAd.isFresh();
    }

    @Override
    public void destroy() {

    }
}
