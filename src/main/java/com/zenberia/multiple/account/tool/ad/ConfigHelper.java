/*
 * Builds batches of server module requests for ad, subscription, update and sharing settings and
 * hands each batch to the shared ModuleClient. Each nested task supplies a module name, a JSON
 * post body and a result handler that parses the response and writes fields into AppPrefs,
 * SubscribePrefs or AdPolicy. A daemon timer drives requestServiceConfig, which is throttled by a
 * cache time that GuojiAdGlobalConfigTask itself stores. requestPaymentAndAdConfig uses a separate
 * timestamp that only its own two tasks set. Every handler acts only on a successful call with a
 * non-null body whose "errno" is 0, which optInt also returns when the key is absent, and every
 * handler returns true.
 */
package com.zenberia.multiple.account.tool.ad;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads2.ProxyConfig;
import ads2.ImageCache;
import ads2.ModuleClient;
import ads2.ModuleRequest;
import ads2.TaskCallback;
import ads2.SubscribePrefs;
import ads2.AppPrefs;
import ads2.ShareManager;
import ads2.UpdateHelper;
import ads2.Logger;
import com.zenberia.multiple.account.framework.utils.CryptoUtils;
import com.zenberia.multiple.account.framework.utils.PackageUtils;

/**
 * Static-only holder; its only mutable state is the lazily created timer.
 */
public class ConfigHelper {
    static final String TAG = "ConfigHelper";


    /**
     * The body is empty, so a call only triggers class initialization, which creates nothing
     * because the timer is created lazily.
     */
    public static void init() {
    }



    /**
     * Stays null until scheduleConfigRefresh first runs and is never cleared, so at most one
     * refresh task is scheduled per process.
     */
    static Timer timer;

    // Refreshes the server config immediately and then every four hours.
    public static void scheduleConfigRefresh() {
        // A second call finds the timer set and returns without adding another periodic task.
        if (timer == null) {
            // Passing true makes the timer thread a daemon, so it does not keep the process alive
            // by itself.
            timer = new Timer(true);
            // Starts with no delay and repeats every TimeUnit.HOURS.toMillis(4) = 14,400,000 ms.
            // Each run still passes through the cache-time check in requestServiceConfig, so a
            // tick can end without any network work.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    requestServiceConfig();
                }
            }, 0, TimeUnit.HOURS.toMillis(4));
        }
    }

    /**
     * Reads the cache time in minutes and the time of the last successful global-config fetch. For
     * example, with a cache time of 30 and a last fetch 20 minutes ago, the elapsed 1,200,000 ms
     * is below 1,800,000 ms, so the method returns. A cache time of 0 never blocks a fetch. Only
     * GuojiAdGlobalConfigTask updates the timestamp, so if that module fails, the next call sends
     * the whole batch again.
     */
    public static void requestServiceConfig() {
        int httpReqCacheTime = AppPrefs.getHttpReqCacheTime();
        long lastReqTime = AppPrefs.getLastHttpReqTime();
        // Skip while the previously fetched config is still within its cache time.
        if (System.currentTimeMillis() - lastReqTime < TimeUnit.MINUTES.toMillis(httpReqCacheTime)) {
            return;
        }
        // Fresh task instances are built on every call, so the cachedPaths set in
        // GuojiCleanAppDownloadTask starts empty for each batch.
        ArrayList<ModuleRequest> requests = new ArrayList<>();
        requests.add(new UpdateHelper.UpdateConfigCallback());
        requests.add(new ConfigHelper.GuojiAdBannerTask());
        requests.add(new ConfigHelper.GuojiAdChapingTask());
        requests.add(new ConfigHelper.GuojiAdHfzjmChapingTask());
        requests.add(new ConfigHelper.GuojiAdKaipingTask());
        requests.add(new ConfigHelper.GuojiAdGlobalConfigTask());
        requests.add(new ShareManager.ShareConfigCallback());
        requests.add(new ConfigHelper.WhatsappUpdateConfigTask());
        requests.add(new ConfigHelper.GuojiAdAppWallTask());
        requests.add(new ConfigHelper.SubscriptionLifeTask());
        requests.add(new ConfigHelper.GuojiCleanAppDownloadTask());
        // The eleven requests go to the client as one list, and each result is routed to the
        // matching task's onResult.
        ModuleClient.getInstance().requestModules(requests);
        // Logged only when the throttle let the batch through.
        Logger.d(TAG, "****request service config****");
    }

    /**
     * Uses a fixed 60-minute window instead of the server cache time. A fetch 59 minutes after the
     * last success is skipped, and one at 61 minutes proceeds. The timestamp is written by either
     * of the two tasks on errno 0, so one success holds both back for the next hour.
     */
    public static void requestPaymentAndAdConfig() {
        if (System.currentTimeMillis() - AppPrefs.getLastHttpReqTimeAdproxy() < TimeUnit.MINUTES.toMillis(60)) {
            return;
        }

        ArrayList<ModuleRequest> requests = new ArrayList<>();
        requests.add(new ConfigHelper.ProxyAdConfigTask());
        requests.add(new ConfigHelper.GoogleOrderInfoTask());

        ModuleClient.getInstance().requestModules(requests);
    }

    /**
     * Sends a one-request batch with no throttle. callback may be null because the task checks it
     * before every use.
     */
    public static void sendPasswdEmail(String email, String passwd, TaskCallback callback){
        ArrayList<ModuleRequest> requests = new ArrayList<>(1);
        requests.add(new ConfigHelper.SendPasswdEmailTask(email, passwd, callback));
        ModuleClient.getInstance().requestModules(requests);
    }

    /**
     * Carries one email, password and callback pair for a single request and reports the outcome
     * through the callback.
     */
    public static class SendPasswdEmailTask implements ModuleRequest {
        public final static String REQUEST_NAME = "sendPasswdEmail";
        String email;
        String passwd;
        TaskCallback callback;

        SendPasswdEmailTask(String email, String passwd, TaskCallback callback) {
            this.email = email;
            this.passwd = passwd;
            this.callback = callback;
        }

        /**
         * Keys are constant, so the catch is only reached on a put failure. A null email or passwd
         * leaves that key out, because org.json's put with a null value removes the mapping.
         */
        @Override
        public JSONObject getPostData() {
            JSONObject data = new JSONObject();
            try {
                data.put("email", email);
                data.put("passwd", passwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0){
                    if (callback != null) {
                        callback.onStart();
                    }
                } else {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFinish();
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Sends a hash of the last purchase token and records from the reply whether the subscription
     * is in the account-hold state.
     */
    public static class GoogleOrderInfoTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getGoogleOrderInfo";

        @Override
        public JSONObject getPostData() throws JSONException {
            JSONObject data = new JSONObject();
            try {
                String lastPurchasedToken = SubscribePrefs.getLastPurchasedToken();
                // With no stored token the post sends an empty string and skips hashing.
                String md5 = "";
                if (!TextUtils.isEmpty(lastPurchasedToken)) {
                    md5 = CryptoUtils.md5(lastPurchasedToken);
                }
                Logger.e("PayManager", new Object[]{"GetSubOrderStateConfig"});

                data.put("token_md5", md5);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    try {
                        JSONObject jsonObject = json.optJSONObject("data");
                        // The flag is written only when "data" has at least two keys. For example,
                        // {"notificationType":5} alone has length 1 and leaves the stored flag
                        // unchanged.
                        if (jsonObject != null && jsonObject.length() > 1) {
                            Logger.d("PayManager", new Object[]{jsonObject.toString()});
                            // Only the value 5 sets the hold flag. Any other value, or a missing
                            // key (optInt gives 0), clears it.
                            if (jsonObject.optInt("notificationType") == 5) {
                                AppPrefs.setSubscribeAccountHold(true);
                            } else {
                                AppPrefs.setSubscribeAccountHold(false);
                            }
                        }
                    } catch (Throwable e) {
                        Logger.e(REQUEST_NAME, e);
                    }
                    // Sits outside the try, so the timestamp advances on errno 0 even when "data"
                    // was missing, too small or threw while parsing. A non-zero errno leaves it
                    // unchanged, so the next call retries.
                    AppPrefs.setLastHttpReqTimeAdproxy(System.currentTimeMillis());
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Sends an empty body and passes the response's "data" object to ProxyConfig.applyConfig.
     */
    public static class ProxyAdConfigTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getProxyAdConfig";

        @Override
        public JSONObject getPostData() throws JSONException {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    try {
                        // optJSONObject returns null when "data" is absent or is not an object,
                        // and that null is passed on as-is. Any Throwable from applying is logged
                        // and does not stop the timestamp update below.
                        JSONObject jsonObject = json.optJSONObject("data");
                        ProxyConfig.applyConfig(jsonObject);
                    } catch (Throwable e) {
                        Logger.e(REQUEST_NAME, e);
                    }
                    AppPrefs.setLastHttpReqTimeAdproxy(System.currentTimeMillis());
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Stores subscription settings: the no-ad switch, the recommended plan string, the free-trial
     * cap and the list of ids to show.
     */
    public static class SubscriptionLifeTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getSubscriptionLife";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    // A missing or empty "data" object returns early, so none of the subscription
                    // preferences are touched.
                    if (jsonObject == null || jsonObject.length() <= 0) {
                        return true;
                    }
                    // Missing keys store defaults: false here, "" for service_life and 0 for
                    // upper_limit_times.
                    SubscribePrefs.setNotAdEnabled(jsonObject.optBoolean("is_open"));
                    SubscribePrefs.setRecommendSubscription(jsonObject.optString("service_life"));

                    int freeTrialMaxCount = jsonObject.optInt("upper_limit_times");
                    SubscribePrefs.setFreeTrialMaxCount(freeTrialMaxCount);

                    JSONArray jsonArray = jsonObject.optJSONArray("list_show");
                    if (jsonArray != null) {
                        // The array is sized to the full JSON length. If getString throws partway,
                        // the remaining slots stay null and the partly filled array is still
                        // stored below.
                        String[] showIdList = new String[jsonArray.length()];
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                showIdList[i] = jsonArray.getString(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SubscribePrefs.setShowIdList(showIdList);
                    }
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Switches the app-wall banner on or off from "is_show".
     */
    public static class GuojiAdAppWallTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getGuojiAdAppWall";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    try {
                        JSONObject jsonObject = json.optJSONObject("data");
                        if (jsonObject != null && jsonObject.length() > 0) {
                            // getBoolean throws when "is_show" is missing or not a boolean. The
                            // catch then logs the error and the stored setting keeps its previous
                            // value.
                            AppPrefs.setAppwallBannerEnable(jsonObject.getBoolean("is_show"));
                        }
                    } catch (Throwable e) {
                        Logger.e(REQUEST_NAME, e);
                    }
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Stores the WhatsApp version number that the server supplies.
     */
    public static class WhatsappUpdateConfigTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getWhatsappUpdateConfig";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null && jsonObject.length() > 0) {
                        // A missing "whatsapp_version" stores 0 because optLong defaults to 0.
                        long maxVc = jsonObject.optLong("whatsapp_version");
                        AppPrefs.setUpdateWhatsappVersion(maxVc);
                    }
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Stores the recommendation JSON for each enabled ad slot, starts downloads for missing images
     * of apps that are not installed, then passes every image path seen in this response to
     * ImageCache.deleteStaleImages.
     */
    public static class GuojiCleanAppDownloadTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getGuojiCleanAppDownload";
        /**
         * Collects the image paths referenced by the sections processed in this response. Because
         * each batch creates a new task, the set never holds paths from earlier responses.
         */
        private HashSet<String> cachedPaths = new HashSet<>();

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null && jsonObject.length() > 0) {
                        // A section is processed only when its slot's enable flag is set in
                        // AppPrefs. The banner and insert tasks in the same batch write those
                        // flags.
                        if (AppPrefs.isMainBannerEnable(true)) {
                            cacheSection("banner", jsonObject);
                        }
                        if (AppPrefs.isMainInsertAdEnable(true)) {
                            cacheSection("maininsert", jsonObject);
                        }
                        if (AppPrefs.isVappSplashInsertAdEnable(true)) {
                            cacheSection("vappinsert", jsonObject);
                        }
                        if (AppPrefs.isResumeInsertAdEnable(true)) {
                            cacheSection("resumeinsert", jsonObject);
                        }
                        // Runs once after all sections, so the set it receives holds the paths of
                        // every enabled, non-empty section. Disabled or empty sections contribute
                        // no paths.
                        ImageCache.deleteStaleImages(cachedPaths);
                    }
                }
            }
            return true;
        }

        // Stores the section's JSON and starts caching images of apps that are not installed.
        void cacheSection(String section, JSONObject jsonObject) {
            // A missing or empty section overwrites the stored JSON for that key with "" and adds
            // no paths.
            JSONObject sectionObject = jsonObject.optJSONObject(section);
            if (sectionObject == null || sectionObject.length() == 0) {
                AppPrefs.setRcmdCustomJsonData(section, "");
                return;
            }
            try {
                // The section JSON is saved before the image arrays are checked, so it is stored
                // even if the arrays are unusable.
                AppPrefs.setRcmdCustomJsonData(section, sectionObject.toString());
                JSONArray jsonArray = sectionObject.optJSONArray("img_urls_ex");
                JSONArray pkgnameArray = sectionObject.optJSONArray("pkg_names");
                List<String> pathList = new ArrayList<>();
                List<String> urls = new ArrayList<>();
                List<String> pkgs = new ArrayList<>();
                // Index i pairs an image with a package, so both arrays must be present and the
                // same non-zero length. With 3 URLs and 2 package names, no path is recorded and
                // nothing is downloaded.
                if (jsonArray != null && jsonArray.length() > 0 && pkgnameArray != null && jsonArray.length() == pkgnameArray.length()) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String imageUrl = jsonArray.getString(i);
                        String imagePathByUrl = ImageCache.getImagePathByUrl(imageUrl);
                        pathList.add(imagePathByUrl);
                        // The path is recorded whether or not the file exists, which keeps
                        // existing images in the set passed to deleteStaleImages.
                        cachedPaths.add(imagePathByUrl);
                        // Only URLs with a non-empty path and no file on disk are queued, together
                        // with their package names at the same index.
                        if (!TextUtils.isEmpty(imagePathByUrl) && !new File(imagePathByUrl).exists()) {
                            urls.add(imageUrl);
                            pkgs.add(pkgnameArray.getString(i));
                        }
                    }
                }
                for (int i = 0; i < urls.size(); i++) {
                    // A second pass drops images for packages already installed and images that
                    // RecommendManager already reports as cached.
                    if (!PackageUtils.isInstalled(pkgs.get(i)) && !RecommendManager.isImageCached(urls.get(i))) {
                        RecommendManager.cacheImage(urls.get(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Applies global ad timing settings and the app-level ad id, and marks the time of the last
     * successful service-config fetch.
     */
    public static class GuojiAdGlobalConfigTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getGuojiAdGlobalConfig";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null) {
                        // Every setting uses optInt, so a missing key stores 0. A missing
                        // "data_cache_time" therefore stores a cache time of 0, which lets every
                        // later requestServiceConfig call fetch.
                        int newUserAdAvoidTime = jsonObject.optInt("new_user_guanggao_pingbi");
                        AppPrefs.setNewUserAdAvoidTime(newUserAdAvoidTime);

                        int fiveStarIntervalDay = jsonObject.optInt("vote_days");
                        AppPrefs.setFiveStarIntervalDay(fiveStarIntervalDay);

                        int httpReqCacheTime = jsonObject.optInt("data_cache_time");
                        AppPrefs.setHttpReqCacheTime(httpReqCacheTime);

                        int insertAdInterval = jsonObject.optInt("insert_ad_intervals");
                        AppPrefs.setInsertAdInterval(insertAdInterval);

                        int backInsertMaxVersion = jsonObject.optInt("backinsert_version");
                        AppPrefs.setBackInsertMaxVersion(backInsertMaxVersion);

                        int shortcutInsertMaxVersion = jsonObject.optInt("shortcutinsert_version");
                        AppPrefs.setShortcutInsertMaxVersion(shortcutInsertMaxVersion);

                        AdPolicy.saveAdId("ads_id_app", jsonObject.optString("app_id"));
                    }
                    // Runs on errno 0 even when "data" is null, so requestServiceConfig is
                    // throttled after any successful reply from this module.
                    AppPrefs.setLastHttpReqTime(System.currentTimeMillis());
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Applies the settings for the vapp splash insert ad.
     */
    public static class GuojiAdKaipingTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getGuojiAdKaiping";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null) {
                        // The enable flag is always written. When "is_show" is false or missing,
                        // the priority, interval and ad ids below keep their previously stored
                        // values.
                        AppPrefs.setVappSplashInsertAdEnable(jsonObject.optBoolean("is_show"));
                        if (jsonObject.optBoolean("is_show")) {
                            AppPrefs.setSourcePriority(AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT, jsonObject.optString("priority"));

                            AppPrefs.setVappSplashInsertAdInterval(jsonObject.optInt("show_interval"));
                            // Three id slots come from "ad_id", "admob_ad_id_2" and
                            // "admob_ad_id_3". Missing keys save "" because optString never
                            // returns null.
                            AdPolicy.saveAdId("ads_id_vapp_splash_insert", jsonObject.optString("ad_id"));
                            AdPolicy.saveAdId("ads_id_vapp_splash_insert_2", jsonObject.optString("admob_ad_id_2"));
                            AdPolicy.saveAdId("ads_id_vapp_splash_insert_3", jsonObject.optString("admob_ad_id_3"));

                            AdPolicy.saveAdId("ads_id_vapp_splash_insert_new_fb", jsonObject.optString("new_facebook_ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Applies the settings for the resume insert ad, using the same keys and rules as
     * GuojiAdKaipingTask.
     */
    public static class GuojiAdHfzjmChapingTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getGuojiAdHfzjmChaping";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null) {
                        // Turning the slot off updates only this flag, leaving the stored
                        // priority, interval and ids as they were.
                        AppPrefs.setResumeInsertAdEnable(jsonObject.optBoolean("is_show"));
                        if (jsonObject.optBoolean("is_show")) {
                            AppPrefs.setSourcePriority(AdConfig.AdScene.SCENE_RESUME_INSERT, jsonObject.optString("priority"));

                            AppPrefs.setResumeInsertAdInterval(jsonObject.optInt("show_interval"));
                            AdPolicy.saveAdId("ads_id_resume_insert", jsonObject.optString("ad_id"));
                            AdPolicy.saveAdId("ads_id_resume_insert_2", jsonObject.optString("admob_ad_id_2"));
                            AdPolicy.saveAdId("ads_id_resume_insert_3", jsonObject.optString("admob_ad_id_3"));

                            AdPolicy.saveAdId("ads_id_resume_insert_new_fb", jsonObject.optString("new_facebook_ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Applies the settings for the main insert ad, using the same keys as the other insert tasks.
     */
    public static class GuojiAdChapingTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getGuojiAdChaping";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null) {
                        // Besides its own use, this flag decides whether GuojiCleanAppDownloadTask
                        // processes the "maininsert" section.
                        AppPrefs.setMainInsertAdEnable(jsonObject.optBoolean("is_show"));
                        if (jsonObject.optBoolean("is_show")) {
                            AppPrefs.setSourcePriority(AdConfig.AdScene.SCENE_MAIN_INSERT, jsonObject.optString("priority"));

                            AppPrefs.setMainInsertAdInterval(jsonObject.optInt("show_interval"));
                            AdPolicy.saveAdId("ads_id_main_insert", jsonObject.optString("ad_id"));
                            AdPolicy.saveAdId("ads_id_main_insert_2", jsonObject.optString("admob_ad_id_2"));
                            AdPolicy.saveAdId("ads_id_main_insert_3", jsonObject.optString("admob_ad_id_3"));

                            AdPolicy.saveAdId("ads_id_main_insert_new_fb", jsonObject.optString("new_facebook_ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }

    /**
     * Applies the settings for the main banner: the enable flag, the source code, the priority and
     * one ad id.
     */
    public static class GuojiAdBannerTask implements ModuleRequest {
        public final static String REQUEST_NAME = "getGuojiAdBanner";

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            if (success && json != null) {
                int errno = json.optInt("errno");
                if (errno == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null) {
                        AppPrefs.setMainBannerEnable(jsonObject.optBoolean("is_show"));
                        if (jsonObject.optBoolean("is_show")) {
                            String source = jsonObject.optString("source");
                            // optString returns "" for a missing key, so a missing "source" takes
                            // the else branch. Only the exact value "appnext" stores 3, and
                            // anything else stores 2.
                            if (source.equals("appnext")) {
                                AppPrefs.setMainBannerSource(3);
                            } else {
                                AppPrefs.setMainBannerSource(2);
                            }
                            // Written only while the banner is enabled, so disabling it keeps the
                            // old priority and ad id.
                            AppPrefs.setSourcePriority(AdConfig.AdScene.SCENE_MAIN_BANNER, jsonObject.optString("priority"));
                            AdPolicy.saveAdId("ads_id_main_banner", jsonObject.optString("ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return REQUEST_NAME;
        }
    }
}
