/*
 * Sends load and show requests for interstitials to the proxy app's service and tracks which ad
 * ids are ready to show. preLoad registers a wrapper callback in fullScreenAds before sending, and
 * show registers its listener in listeners. The proxy's reply through the attached listener binder
 * then reaches those entries. The success wrapper adds the id to loadedIds, which isInsertReady
 * reads and show empties.
 */
package ads2;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks the ad-proxy app (ProxyConfig.proxyPkg) to load and show interstitials: "1007" through its
 * AdMob side, "1009" through its Facebook side. Each request goes to the proxy's service with the
 * matching listener binder, and the proxy answers through that listener.
 */
public class ProxyAdClient extends AdProxyRegistry {

    public static final String ACTION_AD_PROXY = "com.zenberia.multiple.account.tool.action.AD_PROXY";

    private static final ProxyAdClient instance = new ProxyAdClient();

    /**
     * Ad ids the proxy reported loaded and that were not shown since.
     */
    private final Set<String> loadedIds = new HashSet<>();

    public static ProxyAdClient getInstance() {
        return instance;
    }

    public void preLoad(String source, final String adId, String scene, final AdManager.AdCallback callback) {
        // The wrapper goes in before the request is sent, so it is already present when a reply
        // arrives. It also keeps loadedIds in step with each outcome before passing that outcome
        // to the caller's callback.
        fullScreenAds.put(adId, new AdManager.AdCallback() {
            @Override
            public void onSuccess() {
                loadedIds.add(adId);
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onFailure() {
                loadedIds.remove(adId);
                AdManager.notifyFailure(callback);
            }
        });
        if (!send("load", source, adId, scene)) {
            // A request that could not be sent is reported through the same wrapper, so the id
            // leaves loadedIds and the caller gets onFailure.
            fullScreenAds.get(adId).onFailure();
        }
    }

    public boolean isInsertReady(String source, String adId, String scene) {
        // Only adId is checked. source and scene play no part in readiness.
        return loadedIds.contains(adId);
    }

    public void show(String source, String adId, String scene, boolean flag, AdManager.NativeAdListener2 listener) {
        listeners.put(adId, listener);
        // The id is removed before sending, so one load is shown at most once. Even when sending
        // fails, it stays removed until a new preLoad succeeds.
        loadedIds.remove(adId);
        if (!send("show", source, adId, scene)) {
            listener.onAdFailed();
        }
    }

    /**
     * False when no proxy package is configured or the proxy has no service to take the request.
     */
    private boolean send(String op, String source, String adId, String scene) {
        if (TextUtils.isEmpty(ProxyConfig.proxyPkg)) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString("op", op);
        extras.putString("ad_id", adId);
        extras.putString("placement", scene);
        // Source "1009" gets fbProxyListener. Any other source, null included, gets
        // adProxyListener.
        extras.putBinder("listener", AdConfig.PlatformCode.PLATFORM_1009.equals(source)
                ? (IBinder) fbProxyListener : (IBinder) adProxyListener);
        Intent intent = new Intent(ACTION_AD_PROXY).setPackage(ProxyConfig.proxyPkg).putExtras(extras);
        try {
            // startService returns null when no service in the proxy package matches the action,
            // and that counts as not sent.
            return AppContext.getContext().startService(intent) != null;
        } catch (RuntimeException e) {
            // Errors thrown by startService are logged and turned into a false result instead of
            // reaching the caller.
            Logger.e("AdManager", e);
            return false;
        }
    }
}
