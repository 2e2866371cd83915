/*
 * Handles insert ads through the shared ProxyAdClient instead of per-id AdItem objects, using ids
 * taken from ProxyConfig and the tag "1007" on every client call. Each insert method checks
 * ProxyConfig.useProxy first. When it is off, requests fail, readiness is false and show does
 * nothing. The main insert scene is shown through MainInsertAdHandlerActivity, and other scenes
 * are shown by the client directly. Banners are unsupported: readiness is always false and every
 * request fails.
 */
package ads2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ad.AdManager.AdCallback;
import com.zenberia.multiple.account.tool.ad.MainInsertAdHandlerActivity;
import com.zenberia.multiple.account.tool.ad.AdConfig.AdType;

import java.util.HashMap;

import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_RESUME_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT;

public class RemoteAdHandler extends AdProvider {
    private HashMap posIds = new HashMap();

    public RemoteAdHandler() {
        // Stores the ProxyConfig values as they are at construction. Later changes reach this map
        // only through updateIds.
        posIds.put(SCENE_MAIN_INSERT, ProxyConfig.admobIdMain);
        posIds.put(SCENE_RESUME_INSERT, ProxyConfig.admobIdResume);
        posIds.put(SCENE_VAPP_SPLASH_INSERT, ProxyConfig.admobIdVapp);
    }

    /**
     * A null or empty id keeps the earlier value, so a blank update never clears a scene.
     */
    @Override public synchronized void updateIds(String scene, Object posId) {
        String sid = (String) posId;
        if (!TextUtils.isEmpty(sid)) {
            posIds.put(scene, posId);
        }
    }

    @Override public AdItem getAd(AdType type, String scene) {
        return null;
    }

    @Override
    public void requestInsert(Context context, final String scene, final AdCallback callback) {
        // useProxy is read on every call, so a change to it takes effect at once, even though the
        // ids were copied at construction.
        if(!ProxyConfig.useProxy){
            AdManager.notifyFailure(callback);
            return;
        }

        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            AdManager.notifyFailure(callback);
            return;
        }

        // The client loads by tag, id and scene and reports to the caller's callback. No AdItem is
        // created here.
        ProxyAdClient.getInstance().preLoad("1007", posId, scene, callback);
    }

    @Override public void showInsert(Context context, String scene) {
        if(!ProxyConfig.useProxy){
            return;
        }

        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        // isInsertReady checks useProxy and the id again, then asks the client, so the show goes
        // ahead only when the client reports a loaded ad.
        if (isInsertReady(scene)) {
            if (SCENE_MAIN_INSERT.equals(scene)) {
                MainInsertAdHandlerActivity.startInsertAd(scene, posId, "1007");
            } else {
                // The listener takes no action on either result, so the outcome of this show never
                // reaches the caller.
                ProxyAdClient.getInstance().show("1007", posId, scene, false, new AdManager.NativeAdListener2() {
                    @Override public void onAdLoaded() {
                    }

                    @Override public void onAdFailed() {
                    }
                });
            }
        }
    }

    @Override
    public boolean isInsertReady(String scene) {
        if(!ProxyConfig.useProxy){
            return false;
        }

        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return false;
        }

        return ProxyAdClient.getInstance().isInsertReady("1007", posId, scene);
    }

    @Override
    public synchronized AdItem getAdForKey(String posId, AdType type, String scene) {
        AdItem adItem = adProviders.get(posId);
        if (adItem == null) {
            return null;
        }
        return adItem;
    }

    @Override
    public boolean isBannerReady(String scene) {
        return false;
    }

    @Override
    public void requestBanner(Context context, String scene, AdCallback callback) {
        AdManager.notifyFailure(callback);
    }

    @Override
    public void showBanner(Context context, String scene, View adContainer, int scroll) {
    }
}
