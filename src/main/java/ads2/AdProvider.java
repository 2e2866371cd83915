package ads2;

import android.content.Context;
import android.view.View;

import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告Provider:基类
 */
public abstract class AdProvider {
    /**
     * Thread-safe map; null keys and values are rejected.
     */
    protected Map<String, AdItem> adProviders = new ConcurrentHashMap<>();

    /**
     * Returns an AdItem for a type and scene; implementations may return null, as
     * AdPlacementProvider always does.
     */
    abstract public AdItem getAd(AdConfig.AdType adType, String scene);

    abstract public AdItem getAdForKey(String scene, AdConfig.AdType adType, String key) ;

    abstract public void updateIds(String scene, Object ids) ;

    /**
     * New ids for a scene reach the provider through updateIds: a list for the chained AdMob ids, a
     * single id for the others.
     */
    public void setAdIds(String scene, List<String> adIds) {
        updateIds(scene, adIds);
    }

    public void setAdId(String scene, String adId) {
        updateIds(scene, adId);
    }

    abstract public void requestInsert(Context context, String scene, AdManager.AdCallback callback);

    abstract public boolean isInsertReady(String scene) ;

    abstract public void showInsert(Context activity, String scene) ;

    abstract public void requestBanner(Context context, String scene, AdManager.AdCallback callback) ;

    abstract public boolean isBannerReady(String scene) ;

    abstract public void showBanner(Context context, String scene, View parentContainer, int maxWidth);
}
