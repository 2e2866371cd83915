/*
 * Forwards insert and banner calls for four fixed scenes to AppnextProvider sources cached by id.
 * Loading and readiness go through the source, but showInsert starts an insert activity without
 * checking hasInsert. A caller that needs a loaded ad must therefore check isInsertReady first.
 * getAd returns the source behind a scene, and the banner scene uses its own id through the same
 * cache.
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

import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_BANNER;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_RESUME_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.UuidIds.UUID_ID_1;
import static com.zenberia.multiple.account.tool.ad.AdConfig.UuidIds.UUID_ID_2;
import static com.zenberia.multiple.account.tool.ad.AdConfig.UuidIds.UUID_ID_3;
import static com.zenberia.multiple.account.tool.ad.AdConfig.UuidIds.UUID_ID_4;

public class TrackedAdHandler extends AdProvider {
    /**
     * Holds a single id String per scene, with the banner scene keyed separately from the three
     * insert scenes.
     */
    private HashMap posIds = new HashMap();

    public TrackedAdHandler() {
        // The scene-to-id pairing is set only here, because updateIds does nothing for this handler.
        posIds.put(SCENE_MAIN_INSERT, UUID_ID_2);
        posIds.put(SCENE_RESUME_INSERT, UUID_ID_4);
        posIds.put(SCENE_VAPP_SPLASH_INSERT, UUID_ID_3);
        posIds.put(SCENE_MAIN_BANNER, UUID_ID_1);
    }

    @Override public void updateIds(String scene, Object posId) {

    }

    @Override
    public void requestInsert(final Context context, final String scene, final AdCallback callback) {
        String posId = (String) posIds.get(scene);
        if(TextUtils.isEmpty(posId)) {
            AdManager.notifyFailure(callback);
            return;
        }

        // The first use of the id creates its source with type INSERT. Every later call, including
        // banner ones for the same id, reuses it.
        getAdForKey(posId, AdType.INSERT, scene).loadInsert(context, callback);
    }

    @Override public void showInsert(Context context, String scene) {
        String posId = (String) posIds.get(scene);
        if(TextUtils.isEmpty(posId)) {
            return;
        }

        // No readiness check comes before the start. The main scene gets
        // MainInsertAdHandlerActivity and the other scenes get InsertAdHandlerActivity, each
        // passed the scene, the id and the tag "1003".
        if (SCENE_MAIN_INSERT.equals(scene)) {
            MainInsertAdHandlerActivity.startInsertAd(scene, posId, "1003");
        } else {
            InsertAdHandlerActivity.startInsertAd(scene, posId, "1003");
        }
    }

    @Override
    public boolean isInsertReady(String scene) {
        String posId = (String) posIds.get(scene);
        if(TextUtils.isEmpty(posId)) {
            return false;
        }

        return getAdForKey(posId, AdType.INSERT, scene).hasInsert();
    }

    @Override
    public synchronized AdItem getAdForKey(String posId , AdType type, String scene) {
        AdItem adItem = adProviders.get(posId);
        if (adItem == null) {
            adItem = new AppnextProvider(type, posId, scene);
            adProviders.put(posId, adItem);
        }
        return adItem;
    }

    /**
     * Returns null when the scene has no id. Otherwise it returns the cached source, created with
     * the given type only if it is new.
     */
    @Override public AdItem getAd(AdType type, String scene) {
        String posId = (String) posIds.get(scene);
        if(TextUtils.isEmpty(posId)) {
            return null;
        }

        return getAdForKey(posId, type, scene);
    }

    @Override public boolean isBannerReady(String scene) {
        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return false;
        }
        // The value comes from the source cached under the banner id, which requestBanner loads.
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
        // The earlier isBannerReady call guarantees a non-empty id and a loaded banner in this
        // source.
        getAdForKey((String) posIds.get(scene), AdType.BANNER, scene).showBanner(context, adContainer);
    }
}
