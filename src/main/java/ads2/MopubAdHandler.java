/*
 * Serves insert and banner ads from MoPubAdSource objects cached by fixed ids. updateIds ignores
 * its arguments, so the constructor's three mappings never change. Insert loading has two extra
 * gates: AdManager must report its initialization finished, and AdManager must hold a live
 * activity for the scene. That activity is passed to the source in place of the given Context.
 * showInsert shows the ad directly through the source rather than starting an activity, getAd
 * exposes a scene's source, and destroyAd destroys the source of every mapped scene.
 */
package ads2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ad.AdManager.AdCallback;
import com.zenberia.multiple.account.tool.ad.AdConfig.AdType;
import com.zenberia.multiple.account.tool.base.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_BANNER;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_RESUME_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.HexIds.HEX_ID_3;
import static com.zenberia.multiple.account.tool.ad.AdConfig.HexIds.HEX_ID_5;
import static com.zenberia.multiple.account.tool.ad.AdConfig.HexIds.HEX_ID_6;

public class MopubAdHandler extends AdProvider {
    /**
     * The main insert scene has no entry, so requests for it fail and its readiness is always
     * false.
     */
    private HashMap posIds = new HashMap();

    public MopubAdHandler() {
        posIds.put(SCENE_RESUME_INSERT, HEX_ID_3);
        posIds.put(SCENE_VAPP_SPLASH_INSERT, HEX_ID_5);
        posIds.put(SCENE_MAIN_BANNER, HEX_ID_6);
    }

    @Override public void updateIds(String scene, Object posId) {

    }

    @Override
    public void requestInsert(Context context, String scene, final AdCallback callback) {
        // Fails at once, before any source is created, while initialization is unfinished.
        if (!AdManager.getInstance().isMopubInitialized()) {
            Logger.warn("AdManager", "MoPub initialize Sdk not finish");
            AdManager.notifyFailure(callback);
            return;
        }

        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            AdManager.notifyFailure(callback);
            return;
        }

        // The load is bound to the scene's activity rather than to the Context passed in. If that
        // activity is missing or destroyed, AdManager drops its record for this id and scene
        // before the failure is reported.
        BaseActivity activity = AdManager.getInstance().getActivity(scene);
        if (activity == null || activity.wasDestroyed()) {
            AdManager.getInstance().removeActivity(posId, scene);
            AdManager.notifyFailure(callback);
            return;
        }

        getAdForKey(posId, AdType.INSERT, scene).loadInsert(activity, callback);
    }

    @Override public void showInsert(Context context, String scene) {
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        // Both lookups return the same cached source, so the check and the show act on one object.
        if (getAdForKey(posId, AdType.INSERT, scene).hasInsert()) {
            getAdForKey(posId, AdType.INSERT, scene).showInsert(context);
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
    public AdItem getAdForKey(String posId, AdType type, String scene) {
        AdItem adItem = adProviders.get(posId);
        if (adItem == null) {
            adItem = new MoPubAdSource(type, posId, scene);
            adProviders.put(posId, adItem);
        }
        return adItem;
    }

    /**
     * Resolves the id from the scene, unlike getAdForKey. An unmapped scene gives null. Otherwise
     * the cached source is returned, created with the given type only if it is new.
     */
    @Override public AdItem getAd(AdType type, String scene) {
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return null;
        }

        return getAdForKey(posId, type, scene);
    }

    /**
     * The banner scene's source is fetched as BANNER and the others as INSERT. getAdForKey creates
     * any source that is missing, so a scene never used gets a source built here just to be
     * destroyed. adProviders keeps every object after destroy runs.
     */
    public void destroyAd() {
        Set set = posIds.keySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String scene = (String) it.next();
            String posId = (String) posIds.get(scene);
            MoPubAdSource adSource;
            if (scene.equals(SCENE_MAIN_BANNER)) {
                adSource = (MoPubAdSource) getAdForKey(posId, AdType.BANNER, scene);
            } else {
                adSource = (MoPubAdSource) getAdForKey(posId, AdType.INSERT, scene);
            }
            if (adSource != null) {
                Logger.debug("AdManager", "++++++++destroyAd posId=" + posId + " scene=" + scene);
                adSource.destroy();
            }
        }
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
        getAdForKey((String) posIds.get(scene), AdType.BANNER, scene).showBanner(context, adContainer);
    }
}
