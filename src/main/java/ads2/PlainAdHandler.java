/*
 * Maps four fixed scenes, three insert and one banner, to AppLovinProvider sources and forwards
 * load, readiness and show calls to the cached source for each scene's id. updateIds ignores its
 * arguments, so the constructor's mappings never change. An insert is shown by the source itself,
 * once hasInsert confirms it is loaded, rather than through a separate activity. getAd exposes the
 * source behind a scene for callers that drive it directly.
 */
package ads2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ad.AdManager.AdCallback;
import com.zenberia.multiple.account.tool.ad.AdConfig.AdType;

import java.util.HashMap;

import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_BANNER;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_RESUME_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.ShortHexIds.SHORT_HEX_ID_1;
import static com.zenberia.multiple.account.tool.ad.AdConfig.ShortHexIds.SHORT_HEX_ID_2;
import static com.zenberia.multiple.account.tool.ad.AdConfig.ShortHexIds.SHORT_HEX_ID_3;
import static com.zenberia.multiple.account.tool.ad.AdConfig.ShortHexIds.SHORT_HEX_ID_4;

public class PlainAdHandler extends AdProvider {
    /**
     * Every value is a single id String, which each method casts directly.
     */
    private HashMap posIds = new HashMap();

    public PlainAdHandler() {
        posIds.put(SCENE_MAIN_INSERT, SHORT_HEX_ID_1);
        posIds.put(SCENE_RESUME_INSERT, SHORT_HEX_ID_2);
        posIds.put(SCENE_VAPP_SPLASH_INSERT, SHORT_HEX_ID_3);

        posIds.put(SCENE_MAIN_BANNER, SHORT_HEX_ID_4);
    }

    /**
     * Ignores all arguments, so no id can be replaced at runtime.
     */
    @Override public void updateIds(String scene, Object posId) {

    }

    @Override
    public void requestInsert(final Context context, final String scene, final AdCallback callback) {
        String posId = (String) posIds.get(scene);
        if(TextUtils.isEmpty(posId)) {
            AdManager.notifyFailure(callback);
            return;
        }

        // The first call for an id creates its source with type INSERT. Later insert or banner
        // calls for that id reuse the same object.
        getAdForKey(posId, AdType.INSERT, scene).loadInsert(context, callback);
    }

    @Override public void showInsert(Context context, String scene) {
        String posId = (String) posIds.get(scene);
        if(TextUtils.isEmpty(posId)) {
            return;
        }

        // Both lookups return the same cached source, so the check and the show act on one object.
        if(getAdForKey(posId, AdType.INSERT, scene).hasInsert()) {
            getAdForKey(posId, AdType.INSERT, scene).showInsert(context);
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
            adItem = new AppLovinProvider(type, posId, scene);
            adProviders.put(posId, adItem);
        }
        return adItem;
    }

    /**
     * Returns null for an unmapped scene or an empty id. Otherwise it returns the cached source,
     * whose type is the given one only if this call creates it.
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
        // isBannerReady has already resolved and checked the id, so this lookup returns the same
        // loaded source.
        getAdForKey((String) posIds.get(scene), AdType.BANNER, scene).showBanner(context, adContainer);
    }
}
