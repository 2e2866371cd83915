/*
 * Stores each app setting as a named entry in PrefHelper through paired static setters and
 * getters. The settings cover interstitial and banner ad switches, ad sources, intervals and
 * last-shown times, rating and share prompt counters, lock settings, recommendation data and
 * self-update data. A value written by a set, mark or record method is read back by the matching
 * get or is method, so both methods in a pair must use the same key constant. adActive is the only
 * mutable state held in memory rather than in PrefHelper. recordAppLaunch updates two counters in
 * one call, and a few keys are built at call time from a package name or resource id.
 */
package ads2;

import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import java.util.HashMap;

/**
 * Static wrapper over PrefHelper. Each key string below is the persisted name of a value. Changing
 * a string leaves the old value under the old name, and the getter then returns its default.
 * Getters that take a default let the caller choose the fallback; the others hard-code it.
 */
public class AppPrefs {

    /**
     * The key for the main banner's source number. The stored int is whatever setMainBannerSource
     * last wrote; when nothing is stored, getMainBannerSource falls back to the caller's default.
     */
    private static final String mainBannerSourceKey = "key_main_banner_source";
    // 插屏广告间隔
    private static final String mainInsertAdIntervalKey = "key_main_insertad_interval";
    /**
     * The interval keys here and on the next lines each back one placement's set/get pair. A
     * placement's interval, enable switch, source and last-shown time live under four separate
     * keys, so changing one leaves the others as they are.
     */
    private static final String resumeInsertAdIntervalKey = "key_resume_insertad_interval";

    private static final String shortcutInsertAdIntervalKey = "key_shortcut_insertad_interval";
    private static final String vappSplashInsertAdIntervalKey = "key_vapp_splash_insertad_interval";
    private static final String bgScreenOnInsertAdIntervalKey = "key_bg_screen_on_insertad_interval";

    // 插屏广告开关
    private static final String mainInsertAdEnableKey = "key_main_insertad_enable";
    private static final String resumeInsertAdEnableKey = "key_resume_insertad_enable";
    private static final String vappSplashInsertAdEnableKey = "key_vapp_splash_insertad_enable";
    private static final String bgScreenOnInsertAdEnableKey = "key_bg_screen_on_insertad_enable";

    private static final String shortcutInsertAdEnableKey = "key_shortcut_insertad_enable";
    // banner广告开关
    private static final String mainBannerEnableKey = "key_main_banner_enable";

    // 新用户不展示广告的时长
    private static final String newUserAdAvoidTimeKey = "key_new_user_ad_avoid_time";
    // 新用户后台插屏避让时长
    private static final String bgInsertAvoidNewUserTimeKey = "key_bg_insert_avoid_newuser_time";
    /**
     * The global interstitial interval and time keys are separate from the per-placement keys
     * above. Writing mainInsertAdTimeKey does not update insertAdTimeKey, and writing
     * insertAdTimeKey does not update mainInsertAdTimeKey.
     */
    private static final String insertAdIntervalKey = "key_insert_ad_interval";
    private static final String insertAdTimeKey = "key_insert_ad_time";

    // 是否体验过多开
    private static final String experiencedDualKey = "key_experienced_dual";
    // five star 弹窗间隔天数（7）
    private static final String fiveStarIntervalDayKey = "key_five_star_interval_day";

    // five star 提交
    private static final String fiveStarSubmitKey = "key_five_start_sumbit";
    /**
     * The flag read by isVipNotAd. It stays false until setVipNotAd(true) is called.
     */
    private static final String isVipNotAdKey = "key_is_vip_not_ad";

    //主页广告标记
    private static final String mainAdShowTagKey = "key_main_ad_show_tag";

    /**
     * The cache time and the last request time form a pair. The cache time defaults to 240 in
     * getHttpReqCacheTime, and the request time defaults to 0 when no request has been recorded.
     */
    private static final String httpReqCacheTimeKey = "key_http_req_cache_time";
    private static final String lastHttpReqTimeKey = "key_last_http_req_time";
    //分享开启相关
    private static final String shareOpenAppNumKey = "key_share_open_app_num";
    /**
     * The interval and app-open count for the share prompt default to 3 and 20 in their getters.
     * The last-shown time is written only by markShareDialogShown.
     */
    private static final String shareOpenIntervalTimeKey = "key_share_open_interval_time";
    private static final String shareOpenLastTimeKey = "key_share_open_last_time";

    /**
     * Public, so callers outside this class can pass it to isPrefFlagSet or to PrefHelper
     * directly. No method in this class reads or writes it.
     */
    public static final String lockConfigKey = "lock_config";

    // 分享开关
    private static final String enterAppCountShareKey = "key_enter_app_count_share";
    /**
     * Backs isShareDialogShow and setShareDialogShow. It is independent of shareOpenLastTimeKey,
     * so marking the dialog as shown does not set this flag.
     */
    private static final String shareDialogShowKey = "key_share_dialog_show";

    /**
     * Holds the version string written by markAppVersionUpdated and compared by
     * isAppVersionUpdated.
     */
    private static final String appCurrentVersionKey = "key_app_current_version";
    /**
     * Starts false on every process start because it is never written to PrefHelper.
     */
    private static boolean adActive=false;

    // 更新 Whatsapp 的版本号
    private static final String updateWhatsappVersionKey = "key_update_whatsapp_version";
    // 推荐广告自定义图片的路径
    private static final String rcmdCustomImgPathPrefixKey = "key_rcmd_custom_img_path_prefix";
    // 推荐广告自定义json数据
    private static final String rcmdCustomJsonDataPrefixKey = "key_rcmd_custom_json_data_prefix";
    // 反馈联系方式
    private static final String feedbackContactKey = "key_feedback_contact";
    // appwall banner 广告开关
    private static final String appwallBannerEnableKey = "key_appwall_banner_enable";

    // 推荐广告请求时间记录
    private static final String lastRcmdAdReqTimeKey = "key_last_rcmd_ad_req_time";
    // 广告源优先级持久化
    private static final String sourcePrioritySuffixKey = "_source_priority_suffix";

    // 插屏广告的限制版本号
    private static final String backInsertMaxVersionKey = "key_back_insert_max_version";
    /**
     * Both max-version keys default to 0 in their getters, so an unset value reads as 0 rather
     * than as a missing value.
     */
    private static final String shortcutInsertMaxVersionKey = "key_shortcut_insert_max_version";

    // 广告代理的配置数据
    private static final String adProxyConfigDataKey = "key_ad_proxy_config_data";
    // 广告代理当前安装应用的pkgname
    private static final String currentAdProxyPkgnameKey = "key_current_ad_proxy_pkgname";
    // 广告代理配置的请求时间
    private static final String lastHttpReqTimeAdproxyKey = "key_last_http_req_time_adproxy";
    // 隐藏锁开关
    private static final String hideAppLockSwitchKey = "key_hide_app_lock_switch";
    // 替代图标
    private static final String replaceAppIconAliasKey = "key_replace_app_icon_alias";
    // 找回码
    private static final String retrieveEmailKey = "key_retrieve_email";
    /**
     * The code is stored separately from retrieveEmailKey. Writing a new email does not clear a
     * code stored earlier.
     */
    private static final String retrieveEmailCodeKey = "key_retrieve_email_code";

    /**
     * The value read by getLockTimeType, which returns 1 when nothing has been stored.
     */
    private static final String lockTimeTypeKey = "key_lock_time_type";

    /**
     * The self-update path and config are plain strings. Both read back as an empty string when
     * unset.
     */
    private static final String selfUpdateApkPathKey = "key_self_update_apk_path";
    private static final String selfUpdateConfigKey = "key_self_update_config";

    private static final String isSubscribeAccountHoldKey = "key_is_subscribe_account_hold";
    /**
     * Public like lockConfigKey. It is not used by any method in this class, so callers must use
     * it with PrefHelper or with the generic flag methods.
     */
    public static final String lockInnerConfigKey = "lock_inner_config";

    // 当前的密码类型
    public static final String currentPwdTypeKey = "key_current_pwd_type";
    /**
     * These public lock keys, like currentPwdTypeKey above, have no typed accessor in this class.
     * Callers read and write them through PrefHelper or through isPrefFlagSet and setPrefFlag.
     */
    public static final String patternPwdKey = "key_pattern_pwd";
    public static final String numberPwdKey = "key_number_pwd";
    // 是否开启指纹密码
    public static final String isOpenFingerprintKey = "key_is_open_fingerprint";
    public static final String vibrationKey = "key_vibration";
    public static final String remindNewAppKey = "key_remind_new_app";
    public static final String openStatusKey = "key_open_status";

    /**
     * Backs the one lock flag in this class whose getter defaults to true instead of false.
     */
    public static final String currentLockTypeEnableKey = "key_current_lock_type_enable";
    // 持久化本地删除的recommend apps
    private static final String localDelRecommendAppsKey = "local_del_recommend_apps";

    /**
     * These timestamps and flags are set by mark, record or one-way setter methods. None of these
     * methods takes a value that would reset them.
     */
    private static final String lastPopUpdateTimeKey = "key_last_pop_update_time";
    private static final String lastShowFiveStarTimeKey = "key_last_show_five_star_time";
    private static final String enterAppCountKey = "key_enter_app_count";
    private static final String firstOpenShowGuideKey = "key_first_open_show_guide";
    private static final String firstOpenShowAddFlagKey = "key_first_open_show_add_flag";

    /**
     * The per-placement last-shown times are stored as long values supplied by the caller. Unlike
     * markUpdateDialogShown, their setters never read the clock themselves.
     */
    private static final String mainInsertAdTimeKey = "key_main_insert_ad_time";
    private static final String resumeInsertAdTimeKey = "key_resume_insert_ad_time";

    private static final String vappSplashInsertAdTimeKey = "key_vapp_splash_insert_ad_time";
    private static final String bgScreenOnInsertAdTimeKey = "key_bg_screen_on_insert_ad_time";
    private static final String shortcutInsertAdTimeKey = "key_shortcut_insert_ad_time";

    // 插屏广告源优先级
    private static final String mainInsertAdSourceKey = "key_main_insertad_source";

    /**
     * The source keys for the remaining placements. Each getter takes the caller's default, so an
     * unset source does not read as 0.
     */
    private static final String resumeInsertAdSourceKey = "key_resume_insertad_source";
    private static final String shortcutInsertAdSourceKey = "key_shortcut_insertad_source";
    private static final String vappSplashInsertAdSourceKey = "key_vapp_splash_insertad_source";
    private static final String bgScreenOnInsertAdSourceKey = "key_bg_screen_on_insertad_source";


    /**
     * Writes the whole map under a single key. A call replaces the stored map rather than merging
     * entries into it.
     */
    public static void setLocalDelRecommendApps(HashMap<String, String> map) {
        PrefHelper.putMap(AppPrefs.localDelRecommendAppsKey, map);
    }

    /**
     * 获取本地删除的recommend apps
     */
    public static HashMap<String, String> getLocalDelRecommendApps() {
        // Reads back the map written by setLocalDelRecommendApps, using the same key constant.
        return PrefHelper.getMap(AppPrefs.localDelRecommendAppsKey);
    }

    /**
     * 是否体验过多开
     */
    public static void setExperiencedDual(boolean flag) {
        // A boolean that callers can set in either direction, unlike setFirstOpenShowGuide, which
        // can only set its flag to true.
        PrefHelper.putBoolean(experiencedDualKey, flag);
    }

    public static boolean isExperiencedDual() {
        // Reads false until setExperiencedDual(true) has been called.
        return PrefHelper.getBoolean(experiencedDualKey, false);
    }

    /**
     * 设置 five star 弹窗间隔时间
     */
    public static void setFiveStarIntervalDay(int day) {
        // Zero and negative day counts are raised to 1 before storing, so
        // setFiveStarIntervalDay(-3) stores 1. Positive values are stored unchanged.
        if (day <= 0) {
            day = 1;
        }
        PrefHelper.putInt(fiveStarIntervalDayKey, day);
    }

    public static int getFiveStarIntervalDay() {
        // Returns 7 when nothing has been stored. A value written through setFiveStarIntervalDay
        // is always at least 1.
        return PrefHelper.getInt(fiveStarIntervalDayKey, 7);
    }

    /**
     * 设置 five star 提交
     */
    public static void setFiveStarSubmit(boolean flag) {
        // Stored as given, so a later call with false clears a true flag.
        PrefHelper.putBoolean(fiveStarSubmitKey, flag);
    }

    public static boolean isFiveStarSubmit() {
        // Reads false until setFiveStarSubmit(true) has been called.
        return PrefHelper.getBoolean(fiveStarSubmitKey, false);
    }

    public static void setVipNotAd(boolean flag) {
        PrefHelper.putBoolean(isVipNotAdKey, flag);
    }

    public static boolean isVipNotAd() {
        return PrefHelper.getBoolean(isVipNotAdKey, false);
    }


    /**
     * 记录展示时间
     */
    public static void setLastShowFiveStarTime() {
        // Stamps the current wall-clock time in milliseconds. The caller cannot pass its own time.
        PrefHelper.putLong(lastShowFiveStarTimeKey, System.currentTimeMillis());
    }

    public static long getLastShowFiveStarTime() {
        // Returns 0 when the prompt has never been shown. A caller that computes now minus this
        // value gets the whole epoch offset, which is larger than any day interval.
        return PrefHelper.getLong(lastShowFiveStarTimeKey, 0L);
    }


    /**
     * 每次进入界面计数
     */
    public static void recordAppLaunch() {
        // Reads the stored count, adds one, then caps it. With 10 already stored, 11 is computed
        // and 10 is written back, so the count never rises above 10.
        int count = getEnterAppCount() + 1;

        if (count > 10) {
            // 最多保存10次
            count = 10;
        }
        // The capped count is written before the share counter is bumped. The share counter is
        // updated on every launch, including launches where this count is already at its cap of
        // 10.
        PrefHelper.putInt(AppPrefs.enterAppCountKey, count);

        // Keeps a second launch counter with no cap. After 15 launches, getEnterAppCount returns
        // 10 and getEnterAppCountShare returns 15.
        increaseEnterAppCountShare();
    }

    public static int getEnterAppCount() {
        // Returns 0 before the first recordAppLaunch and at most 10 afterwards.
        return PrefHelper.getInt(enterAppCountKey, 0);
    }

    /**
     * 设置和获取更新弹框上次展示时间
     */
    public static void markUpdateDialogShown() {
        // Like setLastShowFiveStarTime, this records the current time. getLastPopUpdateTime
        // returns 0 until the first call.
        PrefHelper.putLong(lastPopUpdateTimeKey, System.currentTimeMillis());
    }

    public static long getLastPopUpdateTime() {
        return PrefHelper.getLong(lastPopUpdateTimeKey, 0L);
    }

    public static void setFirstOpenShowGuide() {
        // Sets the flag to true. No method in this class sets it back to false.
        PrefHelper.putBoolean(firstOpenShowGuideKey, true);
    }

    public static boolean isFirstOpenShowGuide() {
        // Reads false until setFirstOpenShowGuide has run once. From then on it reads true.
        return PrefHelper.getBoolean(firstOpenShowGuideKey, false);
    }

    public static void setFirstOpenShowAddFlag() {
        // Also sets its flag to true only, so the flag stays set once it is written.
        PrefHelper.putBoolean(firstOpenShowAddFlagKey, true);
    }

    public static boolean isFirstOpenShowAddFlag() {
        // Reads false until setFirstOpenShowAddFlag has been called.
        return PrefHelper.getBoolean(firstOpenShowAddFlagKey, false);
    }

    /**
     * 内存中的广告活跃标记，不持久化
     */
    public static void setAdActive(boolean flag) {
        // Assigns the static field, which is shared by every caller in the process and reset to
        // false when the process starts again.
        adActive=flag;
    }


    public static boolean isAdActive() {
        // Reports only what setAdActive wrote during this process.
        return adActive;
    }

    // 插屏广告最近展示时间
    public static void setMainInsertAdTime(long insertAdTime) {
        // Stores the time the caller passes in. Passing 0 makes the value read the same as one
        // that was never stored.
        PrefHelper.putLong(mainInsertAdTimeKey, insertAdTime);
    }

    public static long getMainInsertAdTime() {
        // Returns 0 until a main interstitial time has been recorded.
        return PrefHelper.getLong(mainInsertAdTimeKey, 0L);
    }

    public static void setResumeInsertAdTime(long insertAdTime) {
        // The resume placement's time, kept under its own key.
        PrefHelper.putLong(resumeInsertAdTimeKey, insertAdTime);
    }

    public static long getResumeInsertAdTime() {
        // Returns 0 until a resume time has been recorded.
        return PrefHelper.getLong(resumeInsertAdTimeKey, 0L);
    }

    public static void setVappSplashInsertAdTime(long insertAdTime) {
        // The splash placement's time, kept under its own key.
        PrefHelper.putLong(vappSplashInsertAdTimeKey, insertAdTime);
    }

    public static long getVappSplashInsertAdTime() {
        // Returns 0 until a splash time has been recorded.
        return PrefHelper.getLong(vappSplashInsertAdTimeKey, 0L);
    }

    public static void setBgScreenOnInsertAdTime(long insertAdTime) {
        // The screen-on placement's time, kept under its own key.
        PrefHelper.putLong(bgScreenOnInsertAdTimeKey, insertAdTime);
    }

    public static long getBgScreenOnInsertAdTime() {
        // Returns 0 until a screen-on time has been recorded.
        return PrefHelper.getLong(bgScreenOnInsertAdTimeKey, 0L);
    }

    public static void setShortcutInsertAdTime(long insertAdTime) {
        // The shortcut placement's time, kept under its own key.
        PrefHelper.putLong(shortcutInsertAdTimeKey, insertAdTime);
    }

    public static long getShortcutInsertAdTime() {
        // Returns 0 until a shortcut time has been recorded.
        return PrefHelper.getLong(shortcutInsertAdTimeKey, 0L);
    }

    // 插屏广告源优先级
    public static void setMainInsertAdSource(int source) {
        // Stores the source number as given. No range check is applied.
        PrefHelper.putInt(mainInsertAdSourceKey, source);
    }

    public static int getMainInsertAdSource(int defaultSource) {
        // The caller's defaultSource is passed as the fallback, so different callers can choose
        // different defaults for the same unset key.
        return PrefHelper.getInt(mainInsertAdSourceKey, defaultSource);
    }

    public static void setResumeInsertAdSource(int source) {
        PrefHelper.putInt(resumeInsertAdSourceKey, source);
    }

    public static int getResumeInsertAdSource(int defaultSource) {
        // Same pattern as getMainInsertAdSource, under the resume key.
        return PrefHelper.getInt(resumeInsertAdSourceKey, defaultSource);
    }

    public static void setShortcutInsertAdSource(int source) {
        PrefHelper.putInt(shortcutInsertAdSourceKey, source);
    }

    public static int getShortcutInsertAdSource(int defaultSource) {
        // Same pattern as getMainInsertAdSource, under the shortcut key.
        return PrefHelper.getInt(shortcutInsertAdSourceKey, defaultSource);
    }

    public static void setVappSplashInsertAdSource(int source) {
        PrefHelper.putInt(vappSplashInsertAdSourceKey, source);
    }

    public static int getVappSplashInsertAdSource(int defaultSource) {
        // Same pattern as getMainInsertAdSource, under the splash key.
        return PrefHelper.getInt(vappSplashInsertAdSourceKey, defaultSource);
    }

    public static void setBgScreenOnInsertAdSource(int source) {
        PrefHelper.putInt(bgScreenOnInsertAdSourceKey, source);
    }

    public static int getBgScreenOnInsertAdSource(int defaultSource) {
        // Same pattern as getMainInsertAdSource, under the screen-on key.
        return PrefHelper.getInt(bgScreenOnInsertAdSourceKey, defaultSource);
    }

    // 插屏广告间隔
    public static void setMainInsertAdInterval(int min) {
        // Stored as given, without the clamp that setFiveStarIntervalDay applies, so zero or
        // negative values are kept.
        PrefHelper.putInt(mainInsertAdIntervalKey, min);
    }

    public static int getMainInsertAdInterval(int defaultValue) {
        // Returns defaultValue when no interval has been written for the main placement.
        return PrefHelper.getInt(mainInsertAdIntervalKey, defaultValue);
    }

    public static void setResumeInsertAdInterval(int min) {
        PrefHelper.putInt(resumeInsertAdIntervalKey, min);
    }

    public static int getResumeInsertAdInterval(int defaultValue) {
        // Same pattern as getMainInsertAdInterval, under the resume key.
        return PrefHelper.getInt(resumeInsertAdIntervalKey, defaultValue);
    }

    public static void setShortcutInsertAdInterval(int min) {
        PrefHelper.putInt(shortcutInsertAdIntervalKey, min);
    }

    public static int getShortcutInsertAdInterval(int defaultValue) {
        // Same pattern as getMainInsertAdInterval, under the shortcut key.
        return PrefHelper.getInt(shortcutInsertAdIntervalKey, defaultValue);
    }

    public static void setVappSplashInsertAdInterval(int min) {
        PrefHelper.putInt(vappSplashInsertAdIntervalKey, min);
    }

    public static int getVappSplashInsertAdInterval(int defaultValue) {
        // Same pattern as getMainInsertAdInterval, under the splash key.
        return PrefHelper.getInt(vappSplashInsertAdIntervalKey, defaultValue);
    }

    public static void setBgScreenOnInsertAdInterval(int min) {
        PrefHelper.putInt(bgScreenOnInsertAdIntervalKey, min);
    }

    public static int getBgScreenOnInsertAdInterval(int defaultValue) {
        // Same pattern as getMainInsertAdInterval, under the screen-on key.
        return PrefHelper.getInt(bgScreenOnInsertAdIntervalKey, defaultValue);
    }

    public static void setMainBannerSource(int mainBannerSource) {
        PrefHelper.putInt(mainBannerSourceKey, mainBannerSource);
    }

    public static int getMainBannerSource(int defaultValue) {
        // Returns defaultValue when setMainBannerSource has never been called.
        return PrefHelper.getInt(mainBannerSourceKey, defaultValue);
    }

    // 插屏广告开关
    public static void setMainInsertAdEnable(boolean flag) {
        PrefHelper.putBoolean(mainInsertAdEnableKey, flag);
    }

    public static boolean isMainInsertAdEnable(boolean defaultValue) {
        // The switch has no fixed default. A placement reads whatever the caller passes until a
        // value has been written.
        return PrefHelper.getBoolean(mainInsertAdEnableKey, defaultValue);
    }

    public static void setResumeInsertAdEnable(boolean flag) {
        PrefHelper.putBoolean(resumeInsertAdEnableKey, flag);
    }

    public static boolean isResumeInsertAdEnable(boolean defaultValue) {
        // Same caller-supplied default as the main switch, under the resume key.
        return PrefHelper.getBoolean(resumeInsertAdEnableKey, defaultValue);
    }

    public static void setVappSplashInsertAdEnable(boolean flag) {
        PrefHelper.putBoolean(vappSplashInsertAdEnableKey, flag);
    }

    public static boolean isVappSplashInsertAdEnable(boolean defaultValue) {
        // Same caller-supplied default as the main switch, under the splash key.
        return PrefHelper.getBoolean(vappSplashInsertAdEnableKey, defaultValue);
    }

    public static void setBgScreenOnInsertAdEnable(boolean flag) {
        PrefHelper.putBoolean(bgScreenOnInsertAdEnableKey, flag);
    }

    public static boolean isBgScreenOnInsertAdEnable(boolean defaultValue) {
        // Same caller-supplied default as the main switch, under the screen-on key.
        return PrefHelper.getBoolean(bgScreenOnInsertAdEnableKey, defaultValue);
    }

    public static void setShortcutInsertAdEnable(boolean flag) {
        PrefHelper.putBoolean(shortcutInsertAdEnableKey, flag);
    }

    public static boolean isShortcutInsertAdEnable(boolean defaultValue) {
        // Same caller-supplied default as the main switch, under the shortcut key.
        return PrefHelper.getBoolean(shortcutInsertAdEnableKey, defaultValue);
    }

    // banner 广告开关
    public static void setMainBannerEnable(boolean flag) {
        PrefHelper.putBoolean(mainBannerEnableKey, flag);
    }

    public static boolean isMainBannerEnable(boolean defaultValue) {
        // Returns defaultValue until setMainBannerEnable has stored a value.
        return PrefHelper.getBoolean(mainBannerEnableKey, defaultValue);
    }

    // 新用户不展示广告的时长
    public static void setNewUserAdAvoidTime(int time) {
        // Stored as an int, as given. The getter takes the caller's default.
        PrefHelper.putInt(newUserAdAvoidTimeKey, time);
    }

    public static int getNewUserAdAvoidTime(int defaultValue) {
        return PrefHelper.getInt(newUserAdAvoidTimeKey, defaultValue);
    }

    // 新用户后台插屏避让时长
    public static void setBgInsertAvoidNewUserTime(int time) {
        PrefHelper.putInt(bgInsertAvoidNewUserTimeKey, time);
    }

    public static int getBgInsertAvoidNewUserTime(int defaultValue) {
        // Kept apart from newUserAdAvoidTimeKey, so the two durations can differ.
        return PrefHelper.getInt(bgInsertAvoidNewUserTimeKey, defaultValue);
    }

    // 开关（控制是否展示appwall的banner 广告）
    public static void setAppwallBannerEnable(boolean flag) {
        PrefHelper.putBoolean(appwallBannerEnableKey, flag);
    }

    public static boolean isAppwallBannerEnable(boolean defaultValue) {
        // Returns defaultValue until setAppwallBannerEnable has written a value.
        return PrefHelper.getBoolean(appwallBannerEnableKey, defaultValue);
    }

    // 广告配置缓存时间
    public static void setHttpReqCacheTime(int cacheTime) {
        PrefHelper.putInt(httpReqCacheTimeKey, cacheTime);
    }

    public static int getHttpReqCacheTime() {
        // Returns 240 when no cache time has been stored.
        return PrefHelper.getInt(httpReqCacheTimeKey, 240);
    }

    // 记录当前最后一次广告配置请求的时间
    public static void setLastHttpReqTime(long triggerAtMillis) {
        // Stores the caller's timestamp. It does not read the clock.
        PrefHelper.putLong(lastHttpReqTimeKey, triggerAtMillis);
    }

    public static long getLastHttpReqTime() {
        // Returns 0 before the first recorded request.
        return PrefHelper.getLong(lastHttpReqTimeKey, 0L);
    }

    // 记录插屏间隔时间
    public static void setInsertAdInterval(int time) {
        PrefHelper.putInt(insertAdIntervalKey, time);
    }

    public static int getInsertAdInterval() {
        // Returns 5 when no global interval has been stored.
        return PrefHelper.getInt(insertAdIntervalKey, 5);
    }

    // 记录插屏时间
    public static void setInsertAdTime(long time) {
        PrefHelper.putLong(insertAdTimeKey, time);
    }

    public static long getInsertAdTime() {
        // Returns 0 until setInsertAdTime has written a value.
        return PrefHelper.getLong(insertAdTimeKey, 0L);
    }

    // 记录Whatsapp版本号
    public static void setUpdateWhatsappVersion(long versionCode) {
        // Always writes a long, so reading it back through getLong succeeds.
        PrefHelper.putLong(updateWhatsappVersionKey, versionCode);
    }

    public static long getUpdateWhatsappVersion() {
        // -1 is returned when neither a long nor an int is stored under the key.
        long result = -1;
        try {
            // The first read is as a long. If that throws, the catch block reads the same key
            // again as an int.
            result = PrefHelper.getLong(updateWhatsappVersionKey, -1L);
        } catch (Throwable e) {
            // Any Throwable from the long read is printed and then handled by the fallback, so
            // this getter does not pass the failure on.
            e.printStackTrace();
            // 旧值可能以int保存
            result = PrefHelper.getInt(updateWhatsappVersionKey, -1);
        }
        return result;
    }

    // 记录推荐apk自定义的图片路径
    public static void setRcmdCustomImgPath(String pkg, String pathJson) {
        // The key is the prefix joined directly to pkg with no separator. For pkg "x.y" the key is
        // "key_rcmd_custom_img_path_prefixx.y", and a null pkg gives
        // "key_rcmd_custom_img_path_prefixnull" through Java string concatenation.
        PrefHelper.putString(rcmdCustomImgPathPrefixKey + pkg, pathJson);
    }

    public static String getRcmdCustomImgPath(String pkg) {
        // Returns an empty string for a package that has no stored path.
        return PrefHelper.getString(rcmdCustomImgPathPrefixKey + pkg, "");
    }

    // 记录推荐apk自定义的json配置参数
    public static void setRcmdCustomJsonData(String pkg, String jsonData) {
        // Uses the same prefix-plus-pkg scheme as setRcmdCustomImgPath, with a different prefix,
        // so a package's image path and JSON data never share a key.
        PrefHelper.putString(rcmdCustomJsonDataPrefixKey + pkg, jsonData);
    }

    public static String getRcmdCustomJsonData(String pkg) {
        // Returns an empty string when no data is stored for pkg.
        return PrefHelper.getString(rcmdCustomJsonDataPrefixKey + pkg, "");
    }

    // 记录推荐广告上次的请求时间
    public static void setLastRcmdAdReqTime(long time) {
        // Stores the caller's timestamp for the last recommendation request.
        PrefHelper.putLong(lastRcmdAdReqTimeKey, time);
    }

    public static long getLastRcmdAdReqTime() {
        // Returns 0 before the first recorded request.
        return PrefHelper.getLong(lastRcmdAdReqTimeKey, 0L);
    }

    // 分享开启分享间隔时间
    public static int getShareOpenIntervalTime() {
        // Returns 3 when no interval has been set.
        return PrefHelper.getInt(shareOpenIntervalTimeKey, 3);
    }

    public static void setShareOpenIntervalTime(int num) {
        // Stored as given. No bound is applied.
        PrefHelper.putInt(shareOpenIntervalTimeKey, num);
    }

    // 分享开启分享开启APP次数
    public static int getShareOpenAppNum() {
        // Returns 20 when no launch threshold has been set.
        return PrefHelper.getInt(shareOpenAppNumKey, 20);
    }

    public static void setShareOpenAppNum(int num) {
        // Stored as given, like setShareOpenIntervalTime.
        PrefHelper.putInt(shareOpenAppNumKey, num);
    }

    /**
     * 每次进入界面计数
     */
    public static void increaseEnterAppCountShare() {
        // Unlike getEnterAppCount, this has no upper bound and grows by one on every
        // recordAppLaunch call.
        int count = getEnterAppCountShare() + 1;
        // Writes the incremented count back under enterAppCountShareKey.
        PrefHelper.putInt(enterAppCountShareKey, count);
    }

    public static int getEnterAppCountShare() {
        // Returns 0 before the first launch is recorded.
        return PrefHelper.getInt(enterAppCountShareKey, 0);
    }

    /**
     * 设置和获取分享上次展示时间
     */
    public static void markShareDialogShown() {
        // Records the current clock time under shareOpenLastTimeKey. It does not change
        // shareDialogShowKey.
        PrefHelper.putLong(shareOpenLastTimeKey, System.currentTimeMillis());
    }

    public static long getShareOpenLastTime() {
        // Returns 0 when the share prompt has never been marked as shown.
        return PrefHelper.getLong(shareOpenLastTimeKey, 0L);
    }

    /**
     * 分享弹窗是否已展示
     */
    public static boolean isShareDialogShow() {
        // Reads false until setShareDialogShow(true) is called.
        return PrefHelper.getBoolean(shareDialogShowKey, false);
    }

    public static void setShareDialogShow(boolean flag) {
        PrefHelper.putBoolean(shareDialogShowKey, flag);
    }

    public static boolean isAppVersionUpdated() {
        // The version string is a literal written into both this method and markAppVersionUpdated,
        // so the two literals must match.
        String currentVersion = "3.2.4";
        // An unset key falls back to "1.3.9", which is not equal to "3.2.4", so this returns false
        // until markAppVersionUpdated has run.
        return PrefHelper.getString(appCurrentVersionKey, "1.3.9").equals(currentVersion);
    }

    public static void markAppVersionUpdated() {
        String currentVersion = "3.2.4";
        // Writes the same literal that isAppVersionUpdated compares against, which makes it return
        // true from then on.
        PrefHelper.putString(appCurrentVersionKey, currentVersion);
    }

    public static boolean isPrefFlagSet(String key) {
        // The key is any string, in the same namespace as the named keys. Passing "key_vibration"
        // reads the boolean stored under vibrationKey.
        return PrefHelper.getBoolean(key, false);
    }

    public static void setPrefFlag(String key) {
        // Always writes true. Nothing in this class clears a key set this way.
        PrefHelper.putBoolean(key, true);
    }

    public static String getFeedbackContact() {
        // Returns an empty string when no contact has been saved.
        return PrefHelper.getString(feedbackContactKey, "");
    }

    public static void setFeedbackContact(String feedbackContact) {
        PrefHelper.putString(feedbackContactKey, feedbackContact);
    }

    public static void setSourcePriority(String resId, String priority) {
        // The suffix comes after resId, so resId "main" is stored under
        // "main_source_priority_suffix". Each resource id gets its own entry.
        PrefHelper.putString(resId + sourcePrioritySuffixKey, priority);
    }

    public static String getSourcePriority(String resId) {
        // Returns an empty string when no priority is stored for resId.
        return PrefHelper.getString(resId + sourcePrioritySuffixKey, "");
    }

    public static void setBackInsertMaxVersion(int versionId) {
        // Stored as given. getBackInsertMaxVersion falls back to 0.
        PrefHelper.putInt(backInsertMaxVersionKey, versionId);
    }

    public static int getBackInsertMaxVersion() {
        // Returns 0 when unset.
        return PrefHelper.getInt(backInsertMaxVersionKey, 0);
    }

    public static void setShortcutInsertMaxVersion(int versionId) {
        // Stored as given, under a key separate from the back-insert version.
        PrefHelper.putInt(shortcutInsertMaxVersionKey, versionId);
    }

    public static int getShortcutInsertMaxVersion() {
        // Returns 0 when unset.
        return PrefHelper.getInt(shortcutInsertMaxVersionKey, 0);
    }

    /**
     * 广告代理配置的请求时间记录
     */
    public static void setLastHttpReqTimeAdproxy(long time) {
        // Kept apart from lastHttpReqTimeKey, so ad-config requests and ad-proxy config requests
        // are timed independently.
        PrefHelper.putLong(lastHttpReqTimeAdproxyKey, time);
    }

    public static long getLastHttpReqTimeAdproxy() {
        // Returns 0 before the first recorded proxy config request.
        return PrefHelper.getLong(lastHttpReqTimeAdproxyKey, 0L);
    }

    /**
     * 广告代理的配置数据
     */
    public static void setAdProxyConfigData(String json) {
        // The JSON string is stored as given. It is not parsed here.
        PrefHelper.putString(adProxyConfigDataKey, json);
    }

    public static String getAdProxyConfigData() {
        // Unlike most string getters here, this one passes null as the fallback, so callers must
        // check for null rather than an empty string.
        return PrefHelper.getString(adProxyConfigDataKey, null);
    }

    /**
     * 记录当前安装的代理的pkgname
     */
    public static void setCurrentAdProxyPkgname(String pkgname) {
        // Stores the package name as given.
        PrefHelper.putString(currentAdProxyPkgnameKey, pkgname);
    }

    public static String getCurrentAdProxyPkgname() {
        // Also falls back to null rather than an empty string.
        return PrefHelper.getString(currentAdProxyPkgnameKey, null);
    }

    /**
     * 隐藏锁开关
     */
    public static void setHideAppLockSwitch(boolean flag) {
        // Stored as given, in either direction.
        PrefHelper.putBoolean(hideAppLockSwitchKey, flag);
    }

    public static boolean isHideAppLockSwitch() {
        // Reads false until the switch has been set.
        return PrefHelper.getBoolean(hideAppLockSwitchKey, false);
    }

    /**
     * 记录隐藏图标后应用锁的替代图标
     */
    public static void setReplaceAppIconAlias(String iconName) {
        // Stores the icon name as given.
        PrefHelper.putString(replaceAppIconAliasKey, iconName);
    }

    public static String getReplaceAppIconAlias() {
        // Returns an empty string when no alias has been stored.
        return PrefHelper.getString(replaceAppIconAliasKey, "");
    }

    /**
     * 记录找回的email邮箱账号
     */
    public static void setRetrieveEmail(String email) {
        // Stores the email as given. The code under retrieveEmailCodeKey is left as it was.
        PrefHelper.putString(retrieveEmailKey, email);
    }

    public static String getRetrieveEmail() {
        // Returns an empty string when no email has been stored.
        return PrefHelper.getString(retrieveEmailKey, "");
    }

    /**
     * 记录找回的邮箱的验证码
     */
    public static void setRetrieveEmailCode(String code) {
        // Stores the code as given, separately from the email.
        PrefHelper.putString(retrieveEmailCodeKey, code);
    }

    public static String getRetrieveEmailCode() {
        // Returns an empty string when no code has been stored.
        return PrefHelper.getString(retrieveEmailCodeKey, "");
    }

    /**
     * 记录锁时间类型
     */
    public static void setLockTimeType(int type) {
        // Stores the type number as given. No range check is applied.
        PrefHelper.putInt(lockTimeTypeKey, type);
    }

    public static int getLockTimeType() {
        // Returns 1 when no lock time type has been stored.
        return PrefHelper.getInt(lockTimeTypeKey, 1);
    }

    /**
     * 针对每一种锁单独设置开启/关闭
     */
    public static void setCurrentLockTypeEnable(boolean enable) {
        // Stored as given, in either direction.
        PrefHelper.putBoolean(currentLockTypeEnableKey, enable);
    }

    public static boolean isCurrentLockTypeEnable() {
        // Defaults to true, so a user who has never changed the flag reads it as enabled.
        return PrefHelper.getBoolean(currentLockTypeEnableKey, true);
    }

    /**
     * 记录订阅的账号hold是否生效
     */
    public static void setSubscribeAccountHold(boolean bool) {
        // Stored as given, in either direction.
        PrefHelper.putBoolean(isSubscribeAccountHoldKey, bool);
    }

    public static boolean isSubscribeAccountHold() {
        // Reads false until the flag has been set to true.
        return PrefHelper.getBoolean(isSubscribeAccountHoldKey, false);
    }

    /**
     * 记录自更新的配置
     */
    public static void setSelfUpdateConfig(String config) {
        // The config string is stored as given. It is not parsed here.
        PrefHelper.putString(selfUpdateConfigKey, config);
    }

    public static String getSelfUpdateConfig() {
        // Returns an empty string when no config has been stored.
        return PrefHelper.getString(selfUpdateConfigKey, "");
    }

    /**
     * 记录更新包下载的路径
     */
    public static void setSelfUpdateApkPath(String cachedPath) {
        // Stores the path as given. No check is made that the file exists.
        PrefHelper.putString(selfUpdateApkPathKey, cachedPath);
    }

    public static String getSelfUpdateApkPath() {
        // Returns an empty string when no path has been recorded.
        return PrefHelper.getString(selfUpdateApkPathKey, "");
    }
}
