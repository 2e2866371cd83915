/*
 * Handles insert ads through the shared ProxyAdClient, using the fb ids copied from ProxyConfig
 * and the tag "1009" on every client call. Each insert method checks ProxyConfig.useProxy first.
 * When it is off, requests fail, readiness is false and show does nothing. A ready main insert
 * starts MainInsertAdHandlerActivity, while other ready scenes are shown by the client itself.
 * Banner support is absent: readiness is always false, requests always fail and showBanner does
 * nothing.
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

public class RemoteBackupAdHandler extends AdProvider {
    private HashMap posIds = new HashMap();

    public RemoteBackupAdHandler() {
        // The values are stored as they are at construction. Later ProxyConfig changes arrive only
        // through updateIds.
        posIds.put(SCENE_MAIN_INSERT, ProxyConfig.fbIdMain);
        posIds.put(SCENE_RESUME_INSERT, ProxyConfig.fbIdResume);
        posIds.put(SCENE_VAPP_SPLASH_INSERT, ProxyConfig.fbIdVapp);
    }

    /**
     * The cast happens before the check, so a non-String value throws. An empty or null id leaves
     * the scene's current id unchanged.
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
        // useProxy is read live on each call, unlike the ids, which change only through updateIds.
        if(!ProxyConfig.useProxy){
            AdManager.notifyFailure(callback);
            return;
        }

        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            AdManager.notifyFailure(callback);
            return;
        }

        // Loading is delegated entirely to the client under this handler's tag, and the client
        // reports to the given callback.
        ProxyAdClient.getInstance().preLoad("1009", posId, scene, callback);
    }

    @Override public void showInsert(Context context, String scene) {
        if(!ProxyConfig.useProxy){
            return;
        }

        String posId = (String) posIds.get(scene);
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        // The readiness check repeats the useProxy and id checks and then asks the client, whose
        // answer decides whether anything is shown.
        if (isInsertReady(scene)) {
            if (SCENE_MAIN_INSERT.equals(scene)) {
                MainInsertAdHandlerActivity.startInsertAd(scene, posId, "1009");
            } else {
                // The show listener ignores both outcomes, so the caller never learns whether the
                // ad appeared.
                ProxyAdClient.getInstance().show("1009", posId, scene, false, new AdManager.NativeAdListener2() {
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

        return ProxyAdClient.getInstance().isInsertReady("1009", posId, scene);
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
