/*
 * Serves interstitial and banner ads built from RecommendManager recommend items. Each supported
 * scene maps to a placement name, and one parsed item is cached per placement. Every request,
 * ready check and show call goes through getOrLoadAd. That method reuses the cached item while
 * RecommendManager still accepts its image and package, and parses a new one otherwise. Showing an
 * item drops it from the cache, so the next call parses again. getAd and getAdForKey return null,
 * and updateIds ignores its input.
 */
package ads2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenberia.multiple.account.framework.utils.DensityUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ad.RecommendManager;
import com.zenberia.multiple.account.tool.ui.activity.ZenberiaInsertActivity;
import com.zenberia.multiple.account.tool.util.BitmapUtils;
import com.zenberia.multiple.account.tool.util.MarketUtils;

import java.util.HashMap;
import java.util.Map;

public class AdPlacementProvider extends AdProvider {
    /**
     * Filled once in the constructor with four scenes. Any other scene makes request calls report
     * failure, ready checks return false and show calls do nothing.
     */
    private Map<String, String> placementIds = new HashMap<>();
    /**
     * Can hold null values, because getOrLoadAd stores whatever parseRecommend returns. A null
     * entry counts as a miss and is parsed again on the next lookup.
     */
    private Map<String, RecommendManager.RecommendItem> loadedAds = new HashMap<>();
    @Override
    public AdItem getAd(AdConfig.AdType type, String scene) {
        return null;
    }
    @Override
    public AdItem getAdForKey(String scene, AdConfig.AdType type, String key) {
        return null;
    }
    @Override
    public void updateIds(String scene, Object ids) {

    }
    public AdPlacementProvider() {
        placementIds.put(AdConfig.AdScene.SCENE_MAIN_INSERT, "maininsert");
        placementIds.put(AdConfig.AdScene.SCENE_RESUME_INSERT, "resumeinsert");
        placementIds.put(AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT, "vappinsert");
        placementIds.put(AdConfig.AdScene.SCENE_MAIN_BANNER, "banner");
    }
    @Override
    public void requestInsert(Context context, String scene, AdManager.AdCallback callback) {
        // For an unmapped scene, get returns null and TextUtils.isEmpty(null) is true, so the
        // callback gets a failure.
        String placement = placementIds.get(scene);
        if (TextUtils.isEmpty(placement)) {
            AdManager.notifyFailure(callback);
            return;
        }
        // Nothing loads in the background. Success or failure is reported synchronously, based on
        // whether an item is available right now.
        RecommendManager.RecommendItem recommendItem = getOrLoadAd(placement);
        if (recommendItem != null) {
            AdManager.notifySuccess(callback);
            return;
        }
        AdManager.notifyFailure(callback);
    }
    @Override
    public void showInsert(Context context, String scene) {
        String placement = placementIds.get(scene);
        if (TextUtils.isEmpty(placement)) {
            return;
        }
        RecommendManager.RecommendItem recommendItem = getOrLoadAd(placement);
        if (recommendItem != null) {
            ZenberiaInsertActivity.start(context, scene, recommendItem);
            // Removing the shown item makes the next ready check or show parse a fresh item
            // instead of reusing this one.
            loadedAds.remove(placement);
        }
    }
    @Override
    public boolean isInsertReady(String scene) {
        String placement = placementIds.get(scene);
        if (TextUtils.isEmpty(placement)) {
            return false;
        }
        // A ready check is not read-only. It can parse an item and store it in the cache.
        return getOrLoadAd(placement) != null;
    }
    @Override
    public void requestBanner(Context context, String scene, AdManager.AdCallback callback) {
        String placement = placementIds.get(scene);
        if (TextUtils.isEmpty(placement)) {
            AdManager.notifyFailure(callback);
            return;
        }
        RecommendManager.RecommendItem recommendItem = getOrLoadAd(placement);
        if (recommendItem != null) {
            AdManager.notifySuccess(callback);
            return;
        }
        AdManager.notifyFailure(callback);
    }
    /**
     * The container is made visible and cleared before the image checks, so any early return
     * leaves it visible and empty.
     */
    private void fillBanner(final Context context, ViewGroup parentContainer, int maxWidth, final RecommendManager.RecommendItem recommendItem) {
        parentContainer.setVisibility(View.VISIBLE);
        parentContainer.removeAllViews();

        if (!RecommendManager.isImageCached(recommendItem.imgUrl)) {
            return;
        }

        final int margin = DensityUtils.dpToPx(context, 15);
        // maxWidth is the bottom of the main content. At 3x density the margin is 45px; with
        // maxWidth 1800 and screen height 1920, parentWidth is 1755 and maxHeight 165.
        final int parentWidth = maxWidth - margin;
        int maxHeight = DensityUtils.getScreenHeight(context) - parentWidth;
        // The bitmap is scaled by screen width over source width. For example, a 1080 px screen
        // and a 540 px image give a factor of 2.0.
        int bitmapWidth = DensityUtils.getScreenWidth(context);

        View recommend = LayoutInflater.from(context).inflate(R.layout.layout_banner_easyclean_recommend, parentContainer, false);
        ImageView ivBg = (ImageView) recommend.findViewById(R.id.iv_bg);
        Bitmap recommendBitmap = RecommendManager.loadCachedBitmap(recommendItem.imgUrl);
        if (recommendBitmap == null) {
            return;
        }
        Bitmap newBitmap = BitmapUtils.scaleBitmap(recommendBitmap, (float) bitmapWidth / recommendBitmap.getWidth());
        if (newBitmap == null) {
            return;
        }
        ivBg.setImageBitmap(newBitmap);

        int bitmapHeight = newBitmap.getHeight();
        // The banner never grows past maxHeight. A scaled bitmap 400 px tall with maxHeight 165
        // gets a 165 px view.
        int height = Math.min(bitmapHeight, maxHeight);
        Logger.log("AdManager", "EasyCleanBitmap bitmapHeight " + bitmapHeight + " maxHeight " + maxHeight + " height " + height);

        // -1 is MATCH_PARENT, so the banner fills the container's width.
        FrameLayout.LayoutParams recommendLp = new FrameLayout.LayoutParams(-1, height);
        recommend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MarketUtils.openAppPage(context, recommendItem.pkgName, recommendItem.jumpUrl);
                StatisticsManager.getInstance().sendNormalWithExtra("RECOMMEND_ADS", "recommend_ads_banner_click", recommendItem.pkgName, false);
                Logger.log("AdManager", "recommend_ads_banner_click");
            }
        });
        parentContainer.addView(recommend, recommendLp);

        StatisticsManager.getInstance().sendNormalWithExtra("RECOMMEND_ADS", "recommend_ads_banner_show", recommendItem.pkgName, false);
        Logger.log("AdManager", "recommend_ads_banner_show");
    }
    @Override
    public void showBanner(Context context, String scene, View parentContainer, int maxWidth) {
        String placement = placementIds.get(scene);
        if (TextUtils.isEmpty(placement)) {
            return;
        }
        RecommendManager.RecommendItem recommendItem = getOrLoadAd(placement);
        if (recommendItem != null) {
            // parentContainer must really be a ViewGroup, or this cast throws ClassCastException.
            fillBanner(context, (ViewGroup) parentContainer, maxWidth, recommendItem);
            loadedAds.remove(placement);
        }
    }
    @Override
    public boolean isBannerReady(String scene) {
        String placement = placementIds.get(scene);
        if (TextUtils.isEmpty(placement)) {
            return false;
        }
        return getOrLoadAd(placement) != null;
    }

    private RecommendManager.RecommendItem getOrLoadAd(String placement) {
        RecommendManager.RecommendItem recommendItem = loadedAds.get(placement);
        // A cached item is replaced when its image or package no longer passes RecommendManager's
        // validity check.
        if (recommendItem == null
                || !RecommendManager.isValidRecommend(recommendItem.imgUrl, recommendItem.pkgName, false)) {
            recommendItem = RecommendManager.parseRecommend(placement);
            loadedAds.put(placement, recommendItem);
        }
        return recommendItem;
    }
}
