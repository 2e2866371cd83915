package ads.nativebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import bs.ads.AdHost;
import bs.ads.AdEventListener;
import bs.ads.AdAdapter;
import analytics.event.AnalyticsTracker;
import analytics.event.Tracker;
import bs.config.AdSourceConfig;
import app.event.EventFilter;
import app.log2.DebugLog;
import ads.sdk.AdModule;
import ads.nativemodel.FrequencyCapManager;
import ads.nativemodel.NativeViewBinder;
import ads.sdk.AdEntry;
import ads.storage.AppUtil;

import com.caltezo.sunny.StringDecoder;
import com.caltezo.sunny.picfg.ActView;
import com.hauyu.adsdk.constant.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract base class for ad view controllers.
 * Provides lifecycle management, configuration handling, and event dispatching
 * for different types of ad views.
 */
public abstract class BaseAdController implements AdAdapter, Handler.Callback {
    protected AdSourceConfig adConfig;
    protected Context context;
    protected AdHost adHost;
    private Tracker statsReporter;

    private static final String TAG = StringDecoder.decode("");
    private static final String KEY_LAST_LOAD_TIME_SUFFIX = StringDecoder.decode("");

    private boolean refreshing = false;
    private boolean pendingLoad = false;
    private Handler handler = null;
    private long requestStartTime = 0;
    private int bannerType = -1;
    private boolean checking = false;

    private static final int MSG_REFRESH = 1000;  // Message ID for the load timeout
    private static final int MSG_CHECK = 1001;  // Message ID for checking operations
    private static final long DEFAULT_REFRESH_INTERVAL = 30 * 60 * 1000;  // 30 minutes default
    private static final long DEFAULT_RETRY_INTERVAL = 60 * 1000;  // 1 minute default

    private static Map<Object, Long> lastShownTimes = new ConcurrentHashMap<>();
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Runnable task for reload operations.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            onRefreshTick();
        }
    };

    /**
     * Initialize the ad controller with context and configuration.
     *
     * @param appContext Application context
     * @param adParams   Advertisement parameters
     */
    @Override
    public void initialize(Context appContext, AdSourceConfig adParams) {
        this.context = appContext;
        this.adConfig = adParams;
        this.statsReporter = AnalyticsTracker.getInstance();
        this.handler = new Handler(this);
    }

    /**
     * Save the load time of the ad.
     */
    protected void saveLoadTime() {
        try {
            String storeKey = getErrorMessage() + KEY_LAST_LOAD_TIME_SUFFIX
                    + adConfig.getSdkPlacementId();
            AppUtil.saveLong(context, storeKey,
                    System.currentTimeMillis());

            DebugLog.debug(TAG, storeKey + StringDecoder.decode("") + System.currentTimeMillis());
        } catch (Exception e) {
        }
    }

    private boolean isBlocked() {
        EventFilter filter = AdModule.getInstance(context)
                .getEventFilter();
        if (filter != null) {
            return filter.accept(getAdUnitIdValue(),
                    getErrorMessage(), getPlacementId());
        }
        return false;
    }

    /**
     * Hook for handler timeout.
     */
    protected void onRetryTimeout() {
        DebugLog.verbose(TAG, getErrorMessage() + StringDecoder.decode("")
                + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue()
                + StringDecoder.decode(""));
        reportErrorDetail(
                StringDecoder.decode(""));

        setRefreshing(false, 4);
        if (TextUtils.equals(getPlacementId(),
                StringDecoder.decode(""))) {
            this.notifyRewarded(5);
        } else if (TextUtils.equals(getPlacementId(),
                StringDecoder.decode(""))) {
            this.notifyProgress(5);
        } else if (TextUtils.equals(getPlacementId(),
                StringDecoder.decode(""))
                || TextUtils.equals(getPlacementId(),
                StringDecoder.decode(""))) {
            this.notifyCode(5);
        }
    }

    /**
     * Runs when the scheduled reload task fires and hands this controller to the host.
     */
    private void onRefreshTick() {
        dispatchRequest(this);
    }

    /**
     * How long a recorded show time stays valid; falls back to 30 minutes.
     */
    private long getRefreshInterval() {
        long interval = 0;
        if (adConfig != null) {
            interval = this.adConfig.getRefreshInterval();
        }
        if (interval > 0) {
            return interval;
        }
        return DEFAULT_REFRESH_INTERVAL;
    }

    /**
     * Determines if the ad should be shown based on frequency, blocking, and sampling checks.
     *
     * @return boolean indicating whether the ad should be shown
     */
    protected boolean shouldShow() {
        if (isFrequencyCapped()) {
            reportFrequencyCapped();
            return false;
        }
        if (isBlocked()) {
            reportBlocked();
            return false;
        }
        if (!passesSampling()) {
            reportSampled();
            return false;
        }
        return true;
    }

    /**
     * Validate the ad configuration before loading.
     *
     * @return true if valid, false otherwise
     */
    protected boolean isAdValid() {
        if (adConfig == null) {
            DebugLog.error(TAG,
                    StringDecoder.decode(""));
            return false;
        }
        if (!TextUtils.equals(adConfig.getSdk(),
                getErrorMessage())) {
            DebugLog.error(TAG,
                    StringDecoder.decode(""));
            return false;
        }
        if (TextUtils.isEmpty(adConfig.getSdkPlacementId())) {
            DebugLog.error(TAG,
                    StringDecoder.decode(""));
            return false;
        }
        return true;
    }

    private boolean passesSampling() {
        int rate = adConfig.getSampleRate();
        int num = random.nextInt(100);
        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + num
                + StringDecoder.decode("") + rate);
        return num < rate;
    }

    /**
     * Report the beginning of ad loading to the analytics.
     */
    protected void reportLoadStart() {
        if (statsReporter != null) {
            statsReporter.logLaunch(context, getAdUnitIdValue(),
                    getErrorMessage(), getPlacementId(), getSdkPlacementId(),
                    String.valueOf(getPrice()), null);
        }
    }

    /**
     * Report a successful ad loading event.
     */
    protected void reportLoadSuccess() {
        if (statsReporter != null) {
            statsReporter.logScreen(context, getAdUnitIdValue(),
                    getErrorMessage(), getPlacementId(), getSdkPlacementId(),
                    String.valueOf(getPrice()), null);
        }
    }


    /**
     * Report an impression event of the ad.
     */
    protected void reportImpression() {
        if (statsReporter != null) {
            statsReporter.logTiming(context, getAdUnitIdValue(),
                    getErrorMessage(), getPlacementId(), getSdkPlacementId(),
                    String.valueOf(getPrice()), null);
        }
    }

    /**
     * Report a click event on the ad.
     */
    protected void reportClick() {
        if (statsReporter != null) {
            statsReporter.logAction(context, getAdUnitIdValue(),
                    getErrorMessage(), getPlacementId(), getSdkPlacementId(),
                    String.valueOf(getPrice()), null);
        }
    }

    /**
     * Report a dismiss event of the ad.
     */
    protected void reportClose() {
        if (statsReporter != null) {
            statsReporter.logPageView(context, getAdUnitIdValue(),
                    getErrorMessage(), getPlacementId(), getSdkPlacementId(),
                    String.valueOf(getPrice()), null);
        }
    }

    /**
     * Report an error detail.
     *
     * @param errorMsg The error message or detail to report
     */
    protected void reportErrorDetail(String errorMsg) {
        if (statsReporter != null) {
            Map<String, String> details = new HashMap<>();
            details.put(StringDecoder.decode(""),
                    StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("") + errorMsg);
            statsReporter.logNetwork(context, getAdUnitIdValue(),
                    getErrorMessage(), getPlacementId(), getSdkPlacementId(),
                    String.valueOf(getPrice()), details);
        }
    }

    /**
     * Removes the recorded show time for the given key.
     */
    protected void forgetShownTime(Object key) {
        try {
            lastShownTimes.remove(key);
        } catch (Exception | Error e) {
        }
    }

    /**
     * Records the current time as the show time for the given key.
     */
    protected void rememberShownTime(Object key) {
        try {
            lastShownTimes.put(key, SystemClock.elapsedRealtime());
        } catch (Exception e) {
        }
    }

    /**
     * Returns true if nothing was recorded for the key or the record is older than the refresh interval.
     */
    protected boolean isShowIntervalElapsed(Object key) {
        try {
            Long shownAt = lastShownTimes.get(key);
            if (shownAt == null) {
                return true;
            }
            long time = shownAt;
            if (time <= 0L) {
                return true;
            }
            return SystemClock.elapsedRealtime() - time > getRefreshInterval();
        } catch (Exception e) {
            DebugLog.error(TAG, StringDecoder.decode("") + e);
            return false;
        }
    }

    /**
     * Check if the ad is frequency capped.
     */
    private boolean isFrequencyCapped() {
        return FrequencyCapManager.getInstance(context)
                .isClickRateExceeded(
                        getErrorMessage(), getAdUnitIdValue());
    }

    private void reportBlocked() {
        DebugLog.verboseIfDebug(TAG, StringDecoder.decode("") + getAdUnitIdValue()
                + StringDecoder.decode("") + getErrorMessage()
                + StringDecoder.decode("") + getPlacementId());
        notifyCode(17);
    }

    private void reportSampled() {
        DebugLog.verboseIfDebug(TAG, StringDecoder.decode("") + getAdUnitIdValue()
                + StringDecoder.decode("") + getErrorMessage()
                + StringDecoder.decode("") + getPlacementId());
        notifyCode(18);
    }

    /**
     * Start loading the ad. Subclasses should implement the actual loading logic.
     *
     * @param isRefresh Whether this is a refresh operation
     */
    protected void loadAd(boolean isRefresh) {
        scheduleRequest(reloadTask, isRefresh);
    }

    /**
     * Get the price of the ad from configuration.
     *
     * @return The price value or 0.0 if config is null
     */
    public double getPrice() {
        return (adConfig != null) ? adConfig.getPrice() : 0.0;
    }

    private long getRetryInterval() {
        long retry = 0;
        if (adConfig != null) {
            retry = this.adConfig.getRetryInterval();
        }
        if (retry > 0) {
            return retry;
        }
        return DEFAULT_RETRY_INTERVAL;
    }

    /**
     * Report a frequency-capped event.
     */
    private void reportFrequencyCapped() {
        DebugLog.debug(TAG,
                StringDecoder.decode("") + getAdUnitIdValue()
                        + StringDecoder.decode("") + getErrorMessage()
                        + StringDecoder.decode("") + getPlacementId());
        notifyCode(16);
    }

    /**
     * Check if the ad is visible according to its config.
     */
    @Override
    public boolean isVisible() {
        return adConfig != null && adConfig.isVisible();
    }

    /**
     * Check if the ad is paused according to its config.
     */
    @Override
    public boolean isPaused() {
        return adConfig != null && adConfig.isPaused();
    }

    @Override
    public boolean isBannerReady() {
        return false;
    }

    /**
     * Check if the ad is failed according to its config.
     */
    @Override
    public boolean isFailed() {
        return adConfig != null && adConfig.isFailed();
    }

    /**
     * Check if the ad configuration has expired; true without a config.
     */
    @Override
    public boolean isExpired() {
        return adConfig == null || !adConfig.isValid();
    }

    /**
     * Check if the ad is in testing mode according to its config.
     */
    @Override
    public boolean isTesting() {
        return adConfig != null && adConfig.isTesting();
    }

    /**
     * Get the placement ID from configuration.
     */
    @Override
    public String getPlacementId() {
        return (adConfig != null) ? adConfig.getPlacementId() : null;
    }

    /**
     * Not supported by default; reports code 7.
     */
    @Override
    public void loadBanner(int bannerType) {
        notifyCode(7);
    }

    /**
     * Not supported by default; reports code 7.
     */
    @Override
    public void loadNative(NativeViewBinder params) {
        notifyCode(7);
    }

    /**
     * Set the host for this ad view.
     */
    @Override
    public void setHost(AdHost adHost) {
        this.adHost = adHost;
    }

    /**
     * Get the ad configuration.
     */
    @Override
    public AdSourceConfig getSourceConfig() {
        return adConfig;
    }

    /**
     * Not supported by default; reports code 7.
     */
    @Override
    public void loadRewarded() {
        notifyCode(7);
    }

    /**
     * Returns whether the controller was handed back to the host and clears that flag.
     */
    @Override
    public boolean isRewarded() {
        boolean oldState = pendingLoad;
        pendingLoad = false;
        return oldState;
    }

    @Override
    public String getAdUnitIdValue() {
        String idFromKeeper = (adHost != null) ? adHost.getAdUnitId() : null;
        if (!TextUtils.isEmpty(idFromKeeper)) {
            return idFromKeeper;
        }
        return (adConfig != null) ? adConfig.getAdUnitId() : null;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") +
                getAdUnitIdValue() + StringDecoder.decode("") +
                getPlacementId() + StringDecoder.decode("") +
                getErrorMessage() + StringDecoder.decode("") +
                Constant.Banner.valueOf(getBannerType()) + StringDecoder.decode("")
                + getPrice();
    }

    // The identifiers under the names the adapters log them by.
    protected String getAdType() {
        return getAdUnitIdValue();
    }

    protected String getSceneId() {
        return getAdUnitIdValue();
    }

    protected String getAdKey() {
        return getPlacementId();
    }

    protected String getSlotId() {
        return getPlacementId();
    }

    protected String getStatus() {
        return getPlacementId();
    }

    /**
     * Get the current context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns the identifier that the config's SDK value must match.
     */
    @Override
    public abstract String getErrorMessage();

    /**
     * Report the completion of the ad.
     */
    protected void reportCompleted() {
        if (statsReporter != null) {
            statsReporter.logError(context, getAdUnitIdValue(),
                    getErrorMessage(), getPlacementId(),
                    getSdkPlacementId(), String.valueOf(getPrice()), null);
        }
    }

    /**
     * Report a failed ad loading event.
     */
    protected void reportLoadFailed() {
        reportLoadFailedWith(null);
    }

    protected void reportLoadFailedWith(String netErrorStr) {
        if (statsReporter != null) {
            NativeAdRenderer iListener = createListener();

            Map<String, String> errorDetails = null;
            Map<String, String> extras = null;
            if (iListener != null) {
                extras = iListener.getExtras();
            }

            if (extras != null && !extras.isEmpty()) {
                DebugLog.verbose(TAG, StringDecoder.decode("") + extras);
            }

            if (!TextUtils.isEmpty(netErrorStr)) {
                errorDetails = new HashMap<>();
                errorDetails.put(StringDecoder.decode(""), netErrorStr);
            }

            statsReporter.logEvent(context, getAdUnitIdValue(),
                    getErrorMessage(), getPlacementId(), getSdkPlacementId(),
                    String.valueOf(getPrice()), errorDetails);

            if (extras != null) {
                extras.clear();
            }
        }
    }

    /**
     * Supplies extras that are logged on a failed load; null by default.
     *
     * @return An instance of NativeAdRenderer or null by default
     */
    protected NativeAdRenderer createListener() {
        return null;
    }

    /**
     * Get the source identifier from configuration.
     */
    protected String getSource() {
        return (adConfig != null) ? this.adConfig.getSource() : null;
    }

    /**
     * Get the secondary placement ID from configuration.
     */
    protected String getSdkPlacementId() {
        return (adConfig != null) ? this.adConfig.getSdkPlacementId() : null;
    }

    /**
     * Check if the ad is currently being refreshed.
     */
    protected synchronized boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Check if the controller is currently checking.
     */
    protected synchronized boolean isChecking() {
        return checking;
    }

    /**
     * Returns the banner type of this ad controller.
     *
     * @return The banner type identifier
     */
    public int getBannerType() {
        return bannerType;
    }

    /**
     * Set the banner type for this ad controller.
     *
     * @param bannerType The banner type identifier to set
     */
    protected void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Update the refresh state of the ad controller.
     *
     * @param isRefreshing The new refresh state of the ad
     * @param errorCode    Timing state passed on to reportTiming
     */
    protected synchronized void setRefreshing(boolean isRefreshing,
                                              int errorCode) {
        this.refreshing = isRefreshing;
        reportTiming(errorCode);
        if (this.refreshing) {
            if (handler != null) {
                handler.removeMessages(MSG_REFRESH);
                handler.sendEmptyMessageDelayed(MSG_REFRESH,
                        getRetryInterval());
                DebugLog.verbose(TAG, getErrorMessage() + StringDecoder.decode("")
                        + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue()
                        + StringDecoder.decode("") + getRetryInterval());
            }
        } else {
            if (handler != null) {
                handler.removeMessages(MSG_REFRESH);
                DebugLog.verbose(TAG, getErrorMessage() + StringDecoder.decode("")
                        + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue()
                        + StringDecoder.decode(""));
            }
        }
    }

    /**
     * Update the checking state of the ad controller.
     *
     * @param checking The new checking state
     */
    protected synchronized void setChecking(boolean checking) {
        this.checking = checking;
        if (checking) {
            if (handler != null) {
                handler.removeMessages(MSG_CHECK);
                handler.sendEmptyMessageDelayed(MSG_CHECK,
                        60 * 1000);
                DebugLog.verbose(TAG, getErrorMessage() + StringDecoder.decode("")
                        + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue()
                        + StringDecoder.decode("") + getRetryInterval());
            }
        } else {
            if (handler != null) {
                handler.removeMessages(MSG_CHECK);
                DebugLog.verbose(TAG, getErrorMessage() + StringDecoder.decode("")
                        + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue()
                        + StringDecoder.decode(""));
            }
        }
    }

    /**
     * Track the timing of ad requests: 1 starts timing, 2 reports a success time,
     * any other value reports a failure time.
     *
     * @param errorCode Timing state
     */
    private void reportTiming(int errorCode) {
        if (errorCode == 1) {
            requestStartTime = SystemClock.elapsedRealtime();
        } else if (errorCode == 2) {
            if (requestStartTime > 0) {
                try {
                    int interval = Math.round((SystemClock.elapsedRealtime()
                            - requestStartTime) / 100.0F);

                    statsReporter.logFailure(context, getAdUnitIdValue(),
                            getErrorMessage(), getPlacementId(), interval);
                } catch (Exception e) {
                }
                requestStartTime = 0;
            }
        } else {
            if (requestStartTime > 0) {
                try {
                    String netErr = StringDecoder.decode("");
                    if (errorCode == 4) {
                        netErr = StringDecoder.decode("");
                    }

                    int interval = Math.round((SystemClock.elapsedRealtime()
                            - requestStartTime) / 100.0F);
                    statsReporter.logCounter(context, getAdUnitIdValue(),
                            getErrorMessage(), getPlacementId(), netErr,
                            interval);
                } catch (Exception e) {
                }
                requestStartTime = 0;
            }
        }
    }

    /**
     * Handle messages from the handler.
     *
     * @param msg The message to handle
     * @return true if message was handled, false otherwise
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null && msg.what == MSG_REFRESH) {
            onRetryTimeout();
            return true;
        }
        if (msg != null && msg.what == MSG_CHECK) {
            setChecking(false);
            return true;
        }
        return false;
    }

    protected boolean isLoadIntervalElapsed() {
        return System.currentTimeMillis()
                - getLastLoadTime() >= adConfig.getLoadInterval();
    }

    /**
     * Set the pending load state to true and remove the view from its host.
     */
    private void setPendingLoad() {
        pendingLoad = true;
        if (adHost != null) {
            adHost.removeAdView(this);
        }
    }

    /**
     * Get the timestamp of the last successful ad load.
     */
    protected long getLastLoadTime() {
        try {
            String storeKey = getErrorMessage() + KEY_LAST_LOAD_TIME_SUFFIX
                    + adConfig.getSdkPlacementId();
            long time = AppUtil.getLongWithDefault(context,
                    storeKey, 0);
            return time;
        } catch (Exception e) {
        }
        return 0;
    }

    protected boolean isCacheable() {
        boolean enabled = false;
        try {
            enabled = adConfig.isEnabled();
        } catch (Exception e) {
        }
        return enabled;
    }

    /**
     * Check if the ad configuration supports multiple ad sources.
     */
    protected boolean hasMultipleSources() {
        return adConfig != null && adConfig.getSourceCount() > 1;
    }

    /**
     * Logs the given prefix together with the controller's identifiers.
     */
    protected void logDebugState(String prefix) {
        DebugLog.verboseIfDebug(TAG,
                prefix + StringDecoder.decode("") + getErrorMessage() + StringDecoder.decode("")
                        + getPlacementId() + StringDecoder.decode("") + getAdUnitIdValue()
                        + StringDecoder.decode("") + getSdkPlacementId());
    }

    /**
     * Computes the delay before the next request; refreshes of one ad type
     * wait at least 500 ms when no delay is configured.
     *
     * @param isRefresh Whether this is a refresh operation
     */
    private long computeDelay(boolean isRefresh) {
        long delay = 0;
        if (adConfig != null) {
            delay = this.adConfig.getLoadDelay();
        }
        if (isRefresh && TextUtils.equals(getPlacementId(), StringDecoder.decode("")) && delay <= 0) {
            return 500L;
        }
        return delay;
    }

    /**
     * Schedule the next ad request with appropriate delay.
     *
     * @param isRefresh Whether this is a refresh operation
     */
    private void scheduleRequest(Runnable reloadTask, boolean isRefresh) {
        long delay = computeDelay(isRefresh);

        DebugLog.verbose(TAG, StringDecoder.decode("") + delay);

        if (delay <= 0) {
            if (reloadTask != null) {
                reloadTask.run();
            }
        } else {
            if (handler != null) {
                handler.removeCallbacks(reloadTask);
                handler.postDelayed(reloadTask, delay);
            }
        }
    }

    /**
     * Get the listener the host provides for this controller.
     *
     * @return The host's listener for this controller, or null if host is not set
     */
    private AdEventListener getDispatcher() {
        return adHost == null ? null : adHost.createEventListener(this);
    }

    /**
     * Forwards onAdClicked to the host listener.
     */
    protected void notifyShown() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdClicked();
    }

    /**
     * Forwards onAdImpression to the host listener.
     */
    protected void notifyClosed() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdImpression();
    }

    /**
     * Forwards a status code through onAdProgress.
     */
    protected void notifyCode(int errorCode) {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdProgress(errorCode);
    }

    /**
     * Forwards onAdStarted to the host listener.
     */
    protected void notifyLoaded() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdStarted();
    }

    /**
     * Forwards onAdCompleted to the host listener.
     */
    protected void notifyFailed() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdCompleted();
    }

    /**
     * Forwards onAdPaused to the host listener.
     */
    protected void notifyExpanded() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdPaused();
    }

    /**
     * Forwards a code through onAdTimeout.
     */
    protected void notifyRewarded(int errorCode) {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdTimeout(errorCode);
    }

    /**
     * Forwards onAdResumed to the host listener.
     */
    protected void notifyPaused() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdResumed();
    }

    /**
     * Hands the controller back to the host and forwards onAdRequest.
     */
    protected void dispatchRequest(AdAdapter widget) {
        if (getDispatcher() == null) {
            return;
        }
        setPendingLoad();
        this.getDispatcher().onAdRequested(widget);
    }

    /**
     * Hands the controller back to the host and forwards onAdShown.
     */
    protected void dispatchRetry(AdAdapter widget) {
        if (getDispatcher() == null) {
            return;
        }
        setPendingLoad();
        this.getDispatcher().onAdShown(widget);
    }

    /**
     * Forwards onAdLoaded to the host listener.
     */
    protected void notifyDismissed() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdLoaded();
    }

    /**
     * Forwards onAdOpened to the host listener.
     */
    protected void notifyResumed() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdOpened();
    }

    /**
     * Forwards onAdRefreshed to the host listener.
     */
    protected void notifyStopped() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdRefreshed();
    }

    /**
     * Forwards onAdExpired to the host listener.
     */
    protected void notifyStarted() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdExpired();
    }

    /**
     * Forwards a value through onAdCode.
     */
    protected void notifyProgress(int percent) {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdCode(percent);
    }

    /**
     * Forwards onReward with the given entry.
     */
    protected void notifyError(AdEntry adModel) {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onReward(adModel);

    }

    /**
     * Forwards onAdDismissed to the host listener.
     */
    protected void notifyDestroyed() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdDismissed();
    }

    /**
     * Hands the controller back to the host and forwards onAdFailed.
     */
    protected void dispatchLoadNext(AdAdapter widget) {
        if (getDispatcher() == null) {
            return;
        }
        setPendingLoad();
        this.getDispatcher().onAdFailed(widget);

    }

    /**
     * Returns whether the controller was handed back to the host.
     */
    @Override
    public boolean isLoaded() {
        return pendingLoad;
    }

    @Override
    public boolean isNativeReady() {
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return false;
    }

    /**
     * Forwards onAdSkipped to the host listener.
     */
    protected void notifyClicked() {
        if (getDispatcher() == null) {
            return;
        }
        this.getDispatcher().onAdSkipped();
    }

    /**
     * Finds the current activity from the host, falling back to the application.
     *
     * @return The found activity or null if not available
     */
    public Activity findActivity() {
        Activity activity = adHost == null ? null : adHost.getActivity();

        if (activity == null) {
            try {
                activity = ActView
                        .getTopActivity(
                                (Application) context.getApplicationContext());
                if (activity != null) {
                    DebugLog.verboseIfDebug(TAG,
                            getErrorMessage() + " " + getPlacementId() + StringDecoder.decode(""));
                }
            } catch (Exception e) {
            }
        }
        return activity;
    }

    @Override
    public boolean isRewardedReady() {
        return false;
    }

    @Override
    public void showBanner(ViewGroup group) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean showRewarded() {
        return false;
    }

    @Override
    public void showNative(ViewGroup group, NativeViewBinder params) {
    }

    @Override
    public void resume() {
    }
}
