/*
 * Receives ad events from two binder callback stubs, one for the proxy whose events are tagged
 * admobproxy and one for fbproxy, and turns them into analytics events, log lines and calls on
 * callbacks stored in two adId-keyed maps. Load results go to fullScreenAds: a finished load
 * reports through AdManager.notifySuccess and a load error calls onFailure. Display results go to
 * listeners: a display calls onAdLoaded and a show failure calls onAdFailed. Stats and logging run
 * at once on the calling thread, while every callback call is handed to ThreadUtils.post. A closed
 * ad passes its placement to FreeTrialActivity.handleAdClose, and a display stores the current
 * time as the last insert-ad time.
 */
package ads2;

import android.os.RemoteException;

import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;
import com.lody.virtual.client.ad.IAdProxyListener;
import com.lody.virtual.client.ad.IFbProxyListener;

import java.util.HashMap;
import java.util.Map;

public class AdProxyRegistry {

    /**
     * The literal matches the tag the ad sources use, so these lines share one log filter with
     * them.
     */
    private static final String TAG = "AdManager";

    /**
     * Both maps are keyed by adId alone, so two placements using one adId share one entry.
     * fullScreenAds gets onSuccess() when the proxy has loaded and onFailure() when it has not.
     */
    protected Map<String,AdManager.AdCallback> fullScreenAds = new HashMap<>();
    protected Map<String,AdManager.NativeAdListener2> listeners = new HashMap<>();

    /**
     * Builds event names such as joinKeys("admobproxy_insert_done", "main") giving
     * "admobproxy_insert_done___main", with three underscores between event and placement.
     */
    private String joinKeys(String key, String placement) {
        return key + "___" + placement;
    }
    /**
     * Packs the failure details into one extra string, e.g. buildKey("id1", 3, "") gives "id1_3_";
     * string concatenation turns a null message into the text "null".
     */
    private String buildKey(String adId, int error, String message) {
        return adId + "_" + error + "_" + message;
    }

    /**
     * Listener for the admobproxy events; clicks are counted in onAdLeftApplication, not
     * onAdClicked.
     */
    protected IAdProxyListener adProxyListener = new IAdProxyListener.Stub() {
        @Override
        public void onAdFailedToLoad(final String adId, String placement, int error) throws RemoteException {
            // This callback carries no message, so an empty one is passed and the extra ends with
            // a bare underscore.
            StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", joinKeys("admobproxy_insert_failed", placement), buildKey(adId, error, ""), false);
            Logger.log(TAG, joinKeys("admobproxy_insert_failed", placement), buildKey(adId, error, ""));
            // The map lookup happens when the posted task runs, so it sees the callback registered
            // for adId at that moment.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.AdCallback callback = fullScreenAds.get(adId);
                    // An adId with no registered callback drops the failure without notice.
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        }

        @Override
        public void onAdLoaded(String adId, String placement) throws RemoteException {
            StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", joinKeys("admobproxy_insert_done", placement), adId, false);
            Logger.log(TAG, joinKeys("admobproxy_insert_done", placement));
            postLoaded(adId);
        }

        @Override
        public void onAdClicked(String adId, String placement) throws RemoteException {

        }

        // Impressions are not recorded; the display is counted in onAdOpened instead.
        @Override
        public void onAdImpression(String adId, String placement) throws RemoteException {

        }

        @Override
        public void onAdLeftApplication(String adId, String placement) throws RemoteException {
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", joinKeys("admobproxy_insert_click", placement), adId, false);
            Logger.log(TAG, joinKeys("admobproxy_insert_click", placement));
        }

        @Override
        public void onAdOpened(final String adId, String placement) throws RemoteException {
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", joinKeys("admobproxy_insert_show", placement), adId, false);
            Logger.log(TAG, joinKeys("admobproxy_insert_show", placement));
            // A display is reported to the native listener as onAdLoaded, which is how that
            // listener learns the ad made it to the screen.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.NativeAdListener2 listener = listeners.get(adId);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
            // The display time is stored right away, without waiting for the posted listener call.
            recordShown(placement);
        }

        @Override
        public void onAdClosed(String adId, String placement) throws RemoteException {
            // The close is forwarded by placement; adId plays no part here.
            FreeTrialActivity.handleAdClose(placement);
        }

        @Override
        public void onShowFailed(final String adId, String placement) throws RemoteException {
            // Show failures reach only the listener; no stats event or log line is written for
            // them.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.NativeAdListener2 listener = listeners.get(adId);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            });
        }

        @Override
        public void onStartLoad(String adId, String placement) throws RemoteException {
            StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", joinKeys("admobproxy_insert_loading", placement), adId, false);
            Logger.log(TAG, joinKeys("admobproxy_insert_loading", placement));
        }
    };

    /**
     * Mirrors adProxyListener for the fbproxy events; its error carries a message, and clicks are
     * counted in onAdClicked.
     */
    protected IFbProxyListener fbProxyListener = new IFbProxyListener.Stub() {
        @Override
        public void onError(final String adId, String placement, int errorCode, String message) throws RemoteException {
            // The message goes into the extra as well, e.g. adId "id1", code 7, message "msg"
            // gives "id1_7_msg".
            StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", joinKeys("fbproxy_insert_failed", placement), buildKey(adId, errorCode, message), false);
            Logger.log(TAG, joinKeys("fbproxy_insert_failed", placement), buildKey(adId, errorCode, message));
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.AdCallback callback = fullScreenAds.get(adId);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        }

        @Override
        public void onAdLoaded(String adId, String placement) throws RemoteException {
            StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", joinKeys("fbproxy_insert_done", placement), adId, false);
            Logger.log(TAG, joinKeys("fbproxy_insert_done", placement));
            // Both stubs share postLoaded, so either proxy's success reaches the same
            // fullScreenAds entry.
            postLoaded(adId);
        }

        @Override
        public void onAdClicked(String adId, String placement) throws RemoteException {
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", joinKeys("fbproxy_insert_click", placement), adId, false);
            Logger.log(TAG, joinKeys("fbproxy_insert_click", placement));
        }

        @Override
        public void onInterstitialDisplayed(final String adId, String placement) throws RemoteException {
            StatisticsManager.getInstance().sendNormalWithExtra("ad_result", joinKeys("fbproxy_insert_show", placement), adId, false);
            Logger.log(TAG, joinKeys("fbproxy_insert_show", placement));
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.NativeAdListener2 listener = listeners.get(adId);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
            recordShown(placement);
        }

        @Override
        public void onInterstitialDismissed(String adId, String placement) throws RemoteException {
            FreeTrialActivity.handleAdClose(placement);
        }

        @Override
        public void onShowFailed(final String adId, String placement) throws RemoteException {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.NativeAdListener2 listener = listeners.get(adId);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            });
        }

        @Override
        public void onStartLoad(String adId, String placement) throws RemoteException {
            StatisticsManager.getInstance().sendNormalWithExtra("ad_preload_result", joinKeys("fbproxy_insert_loading", placement), adId, false);
            Logger.log(TAG, joinKeys("fbproxy_insert_loading", placement));
        }

        // Impression logging is ignored; the display is counted in onInterstitialDisplayed.
        @Override
        public void onLoggingImpression(String adId, String placement) throws RemoteException {
        }
    };

    /**
     * Unlike the failure paths, the looked-up callback is handed on without a null check, so an
     * adId with no entry leaves the outcome to AdManager.notifySuccess.
     */
    private void postLoaded(final String adId) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                AdManager.notifySuccess(fullScreenAds.get(adId));
            }
        });
    }

    /**
     * The placement argument is not used; one timestamp covers every placement.
     */
    private void recordShown(String placement) {
        AppPrefs.setInsertAdTime(System.currentTimeMillis());
    }
}
