/*
 * Abstract base that each provider extends. The constructor fixes the placement type, ad id, scene
 * suffix and provider number, and subclasses implement loading, readiness checks and showing for
 * each format. Shared helpers tag every stats key with the scene and record in AppPrefs when an
 * insert was shown.
 */
package ads2;

import android.content.Context;
import android.view.View;

import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;

/**
 * One ad network source bound to a single placement type, zone id and scene suffix, which every
 * stats key carries.
 */
public abstract class AdItem {

    /**
     * Defaults to 2, but the only constructor always overwrites it with its argument.
     */
    protected int provider = 2;
    protected String adId;
    protected String suffix;         // scene
    protected AdConfig.AdType placement;

    public AdItem(AdConfig.AdType type, String id, String suffix, int provider) {
        adId = id;
        placement = type;
        this.suffix = suffix;
        this.provider = provider;
    }

    /**
     * Builds a stats key. For example, event "applovin_main_banner_show" with suffix "s" gives
     * "applovin_main_banner_show___s".
     */
    protected String withTag(String event) {
        return event + "___" + suffix;
    }

    /**
     * Stores the current time as the last insert display time; the providers call it only after an
     * insert was actually shown.
     */
    protected void recordShown() {
        AppPrefs.setInsertAdTime(System.currentTimeMillis());
    }

    public int getProvider() {
        return provider;
    }

    public abstract void loadBanner(Context context, AdManager.AdCallback listener);
    public abstract void showBanner(Context context, View adContainer);
    public abstract boolean hasBanner();

    public abstract boolean showInsert(Context context);
    public abstract void loadInsert(Context context, AdManager.AdCallback listener);
    public abstract boolean hasInsert();

    public abstract void destroy();

    /**
     * Each provider decides what pausing does.
     */
    public abstract void setPaused(Context context, boolean paused);
    public abstract boolean showAdView(Context ctx, View adView, boolean isSmallTemplate, AdManager.NativeAdListener2 listener);
}
