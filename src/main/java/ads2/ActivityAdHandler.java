/*
 * Routes insert and banner ad calls for a named scene to a FacebookInterstitialSource cached under
 * that scene's placement id. Each public method first looks the scene up in posIds. An unknown or
 * empty id ends the call early: requests report failure, readiness checks return false and shows
 * do nothing. getAdForKey reuses the source cached for an id, so requestInsert, isInsertReady and
 * showInsert for one scene all act on the same object. Showing needs hasInsert to be true, so a
 * load through requestInsert has to come first.
 */
package ads2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ad.AdManager.AdCallback;
import com.zenberia.multiple.account.tool.ad.InsertAdHandlerActivity;
import com.zenberia.multiple.account.tool.ad.MainInsertAdHandlerActivity;
import com.zenberia.multiple.account.tool.ad.AdConfig.AdType;

import java.util.HashMap;

import static com.zenberia.multiple.account.tool.ad.AdConfig.FacebookIds.FB_PLACEMENT_1;
import static com.zenberia.multiple.account.tool.ad.AdConfig.FacebookIds.FB_PLACEMENT_2;
import static com.zenberia.multiple.account.tool.ad.AdConfig.FacebookIds.FB_PLACEMENT_3;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_RESUME_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT;

/**
 * One id per insert scene, and updateIds can replace it at runtime. No banner id is mapped, so
 * banner calls fail or report not ready unless updateIds adds one for that scene.
 */
public class ActivityAdHandler extends AdProvider {
    /**
     * Maps each scene name to one id String. Every reader casts the value back to String.
     */
    private HashMap posIds = new HashMap();

    public ActivityAdHandler() {
        posIds.put(SCENE_MAIN_INSERT, FB_PLACEMENT_1);
        posIds.put(SCENE_RESUME_INSERT, FB_PLACEMENT_2);
        posIds.put(SCENE_VAPP_SPLASH_INSERT, FB_PLACEMENT_3);
    }

    /**
     * The value is cast before it is stored, so a non-String value throws and never enters the
     * map. A null or empty id keeps the existing mapping, so a blank update never erases a scene.
     * A scene that had no entry before can be added this way.
     */
    @Override public synchronized void updateIds(String scene, Object posId) {
        String sid = (String) posId;
        if (!TextUtils.isEmpty(sid)) {
            posIds.put(scene, posId);
        }
    }

    /**
     * Always null here. This handler's ads are reached through getAdForKey instead.
     */
    @Override public AdItem getAd(AdType type, String scene) {
        return null;
    }

    @Override
    public void requestInsert(Context context, String scene, final AdCallback callback) {
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            AdManager.notifyFailure(callback);
            return;
        }

        // The load goes into the cached source, so a later isInsertReady or showInsert for the
        // same id sees what this load produced.
        getAdForKey(posId, AdType.INSERT, scene).loadInsert(context, callback);
    }

    @Override public void showInsert(Context context, String scene) {
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        //get ad source
        if (getAdForKey(posId, AdType.INSERT, scene).hasInsert()) {
            // The activity starts only when an ad is loaded. The main scene gets
            // MainInsertAdHandlerActivity and every other scene gets InsertAdHandlerActivity, each
            // passed the scene, the id and the fixed tag "1001".
            if (SCENE_MAIN_INSERT.equals(scene)) {
                MainInsertAdHandlerActivity.startInsertAd(scene, posId, "1001");
            } else {
                InsertAdHandlerActivity.startInsertAd(scene, posId, "1001");
            }
        }
    }

    @Override
    public boolean isInsertReady(String scene) {
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return false;
        }
        return getAdForKey(posId, AdType.INSERT, scene).hasInsert();
    }

    @Override
    public AdItem getAdForKey(String posId , AdType type, String scene) {
        // The source is created lazily on the first use of an id. Later calls with that id return
        // the same object whatever type or scene they pass, so the first caller fixes the source's
        // type and scene.
        AdItem adItem = adProviders.get(posId);
        if (adItem == null) {
            adItem = new FacebookInterstitialSource(type, posId, scene);
            adProviders.put(posId, adItem);
        }
        return adItem;
    }

    @Override public boolean isBannerReady(String scene) {
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return false;
        }
        return getAdForKey(posId, AdType.BANNER, scene).hasBanner();
    }

    @Override public void requestBanner(Context context, String scene, AdCallback callback) {
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            AdManager.notifyFailure(callback);
            return;
        }
        getAdForKey(posId, AdType.BANNER, scene).loadBanner(context, callback);
    }

    @Override public void showBanner(Context context, String scene, View adContainer, int scroll) {
        if (!isBannerReady(scene)) {
            return;
        }
        // isBannerReady has already checked that this id is non-empty and that its source has a
        // banner.
        getAdForKey((String) posIds.get(scene), AdType.BANNER, scene).showBanner(context, adContainer);
    }
}
