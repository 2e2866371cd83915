/*
 * Loads insert ads through an ordered fallback list of ids per scene, moving to the next id only
 * when the previous load fails, while the main banner uses a single id. Insert scenes map to Lists
 * and the banner scene maps to a String, so insert methods cast the value to List and banner
 * methods cast it to String. requestInsert walks the list asynchronously through loadInsertAt.
 * isInsertReady and showInsert scan the same list in order, so the earliest id holding a loaded ad
 * wins. Each id is served by one AdItemDefault cached in adProviders and shared by all these
 * calls.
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_BANNER;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_RESUME_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdMobIds.AD_UNIT_1;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdMobIds.AD_UNIT_10;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdMobIds.AD_UNIT_11;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdMobIds.AD_UNIT_12;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdMobIds.AD_UNIT_2;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdMobIds.AD_UNIT_3;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdMobIds.AD_UNIT_4;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdMobIds.AD_UNIT_8;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdMobIds.AD_UNIT_9;

public class ChainAdHandler extends AdProvider {
    /**
     * Holds mixed values: a List of ids for each insert scene, and a single id String for the
     * banner scene.
     */
    private HashMap posIds = new HashMap();

    public ChainAdHandler() {
        // List order is the order ids are tried. For the main insert, AD_UNIT_3 is tried first and
        // AD_UNIT_2 last.
        posIds.put(SCENE_MAIN_INSERT, Arrays.asList(AD_UNIT_3, AD_UNIT_4, AD_UNIT_2));
        posIds.put(SCENE_RESUME_INSERT, Arrays.asList(AD_UNIT_9, AD_UNIT_10, AD_UNIT_8));
        posIds.put(SCENE_VAPP_SPLASH_INSERT, Arrays.asList(AD_UNIT_12, AD_UNIT_11));
        posIds.put(SCENE_MAIN_BANNER, AD_UNIT_1);
    }

    /**
     * Only a non-empty list replaces the current one. A null or empty list leaves the existing
     * fallback chain in place.
     */
    @Override public synchronized void updateIds(String scene, Object posId) {
        List ids = (List) posId;
        if (ids != null && !ids.isEmpty()) {
            posIds.put(scene, ids);
        }
    }

    @Override public AdItem getAd(AdType type, String scene) {
        return null;
    }

    @Override
    public void requestInsert(final Context context, final String scene, final AdCallback callback) {
        List posId = (List) posIds.get(scene);
        if(posId.isEmpty()) {
            AdManager.notifyFailure(callback);
            return;
        }

        // The chain starts at index 0. The caller's callback is reached only through notifySuccess
        // for the first id that loads, or through notifyFailure after the last id fails.
        loadInsertAt(context, scene, callback, posId, 0);
    }

    /**
     * The recursion runs inside the failure callback, not on this stack, so each id waits for the
     * previous id's load result. With three ids, failures at 0 and 1 and a success at 2 give one
     * notifySuccess. Three failures reach index 3, which equals the size and reports failure.
     */
    private void loadInsertAt(final Context context, final String scene, final AdCallback callback, final List<String> posId, final int index) {
        if(index >= posId.size()) {
            AdManager.notifyFailure(callback);
            return;
        }

        String adPosId = posId.get(index);
        // Each step gets a new wrapper callback that carries its index forward. A success stops
        // the chain, so later ids are never loaded.
        getAdForKey(adPosId, AdType.INSERT, scene).loadInsert(context, new AdCallback() {
            @Override public void onSuccess() {
                AdManager.notifySuccess(callback);
            }

            @Override public void onFailure() {
                loadInsertAt(context, scene, callback, posId, index + 1);
            }
        });
    }

    @Override public void showInsert(Context context, String scene) {
        List posId = (List) posIds.get(scene);
        if(posId.isEmpty()) {
            return;
        }

        // Checks the ids in list order and starts the insert screen for the first one that holds
        // a loaded ad. The main scene uses its own activity.
        for(String adPosId : (List<String>)posId) {
            if (getAdForKey(adPosId, AdType.INSERT, scene).hasInsert()) {
                if (SCENE_MAIN_INSERT.equals(scene)) {
                    MainInsertAdHandlerActivity.startInsertAd(scene, adPosId, "1002");
                } else {
                    InsertAdHandlerActivity.startInsertAd(scene, adPosId, "1002");
                }
                // The break makes sure only one insert screen starts, even when several ids hold
                // loaded ads.
                break;
            }
        }
    }

    @Override
    public boolean isInsertReady(String scene) {
        List posId = (List) posIds.get(scene);
        if(posId.isEmpty()) {
            return false;
        }

        // The scene is ready as soon as any id in the chain has a loaded ad, which is the same id
        // showInsert would pick.
        for(String adPosId : (List<String>)posId) {
            if (getAdForKey(adPosId, AdType.INSERT, scene).hasInsert()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public synchronized AdItem getAdForKey(String posId , AdType type, String scene) {
        AdItem adItem = adProviders.get(posId);
        if (adItem == null) {
            adItem = new AdItemDefault(type, posId, scene);
            adProviders.put(posId, adItem);
        }
        return adItem;
    }

    @Override
    public boolean isBannerReady(String scene) {
        // Banner calls cast to String, so they only suit the banner scene. An insert scene's List
        // value would fail this cast.
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return false;
        }
        return getAdForKey(posId, AdType.BANNER, scene).hasBanner();
    }

    @Override
    public void requestBanner(Context context, String scene, AdCallback callback) {
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            AdManager.notifyFailure(callback);
            return;
        }
        getAdForKey(posId, AdType.BANNER, scene).loadBanner(context, callback);
    }

    @Override
    public void showBanner(Context context, String scene, View adContainer, int scroll) {
        if (!isBannerReady(scene)) {
            return;
        }
        getAdForKey((String) posIds.get(scene), AdType.BANNER, scene).showBanner(context, adContainer);
    }
}
