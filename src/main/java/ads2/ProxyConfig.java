/*
 * Holds the ad-proxy settings in static fields that other ad code reads directly. loadCachedConfig
 * refills the fields from the stored JSON at start without touching any ad provider. applyConfig
 * stores a new answer, refills the fields, and then pushes the three insert ids for each platform
 * into the registered providers.
 */
package ads2;

import android.text.TextUtils;

import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad-proxy settings from the server module getProxyAdConfig: whether inserts go through the
 * proxy app, its package, and the AdMob (1007) and Facebook (1009) ids per insert scene. The last
 * answer is kept in AppPrefs and read back at start.
 */
public class ProxyConfig {
    public static boolean useProxy;
    public static String proxyPkg;
    public static String admobIdMain;
    public static String admobIdResume;
    public static String admobIdVapp;
    public static String fbIdMain;
    public static String fbIdResume;
    public static String fbIdVapp;

    /**
     * Only the fields are restored here; no ids are pushed to providers. Empty stored text, or
     * text that fails to parse, leaves the fields as they were.
     */
    public static void loadCachedConfig() {
        String json = AppPrefs.getAdProxyConfigData();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            parse(new JSONObject(json));
        } catch (JSONException e) {
            Logger.e("ProxyConfig", e);
        }
    }

    /**
     * Keeps the data and hands the new ids to the proxy handlers, which copy them only when built.
     */
    public static void applyConfig(JSONObject data) {
        // The raw JSON is stored before parsing, so the next start's loadCachedConfig reads
        // exactly this answer.
        AppPrefs.setAdProxyConfigData(data.toString());
        parse(data);
        pushIds(AdConfig.PlatformCode.PLATFORM_1007, admobIdMain, admobIdResume, admobIdVapp);
        pushIds(AdConfig.PlatformCode.PLATFORM_1009, fbIdMain, fbIdResume, fbIdVapp);
    }

    /**
     * Every field is overwritten on each parse. A key missing from the answer sets useProxy to
     * false or a string to null, so an answer that omits an id clears it.
     */
    private static void parse(JSONObject data) {
        useProxy = data.optBoolean("use_proxy");
        proxyPkg = data.optString("proxy_pkg", null);
        admobIdMain = data.optString("admob_id_main", null);
        admobIdResume = data.optString("admob_id_resume", null);
        admobIdVapp = data.optString("admob_id_vapp", null);
        fbIdMain = data.optString("fb_id_main", null);
        fbIdResume = data.optString("fb_id_resume", null);
        fbIdVapp = data.optString("fb_id_vapp", null);
    }

    /**
     * When no provider is registered for the platform, nothing is pushed. Otherwise each of the
     * three scenes gets its id, which may be null.
     */
    private static void pushIds(String platform, String main, String resume, String vapp) {
        AdProvider provider = AdManager.getInstance().getProvider(platform);
        if (provider == null) {
            return;
        }
        provider.updateIds(AdConfig.AdScene.SCENE_MAIN_INSERT, main);
        provider.updateIds(AdConfig.AdScene.SCENE_RESUME_INSERT, resume);
        provider.updateIds(AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT, vapp);
    }
}
