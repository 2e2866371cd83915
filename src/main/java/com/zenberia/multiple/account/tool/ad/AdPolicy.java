/*
 * Decides whether each kind of ad (banner, main-screen interstitial, resume interstitial,
 * app-splash interstitial) may be shown right now, and keeps the ad-unit IDs in AdConfig and the
 * ad providers in step with values stored in preferences. Every gate returns false on the first
 * failed check; the interstitial gates share isRecentlyStarted and isIntervalElapsed and then add
 * their own enable flag and per-scene cooldown. saveAdId persists one ID and applies it. loadAdIds
 * replays all stored IDs through applyAdId, so it must run after the providers are registered with
 * AdManager if they are to receive the lists.
 */
package com.zenberia.multiple.account.tool.ad;

import android.text.TextUtils;

import com.zenberia.multiple.account.tool.base.AppInstallStats;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ads2.AdProvider;
import ads2.PayManager;
import ads2.AppPrefs;
import ads2.UpdateHelper;
import ads2.UpdateConfig;
import ads2.Logger;

public class AdPolicy {

    /**
     * General banner gate. It is the same as canShowBanner except that it ignores
     * AppPrefs.isAdActive().
     */
    public static boolean canShowAd() {
        if (isRecentlyStarted()) {
            return false;
        }
        if (PayManager.getInstance().isVip()) {
            return false;
        }
        if (!AppPrefs.isMainBannerEnable(true)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the app is past the new-user window, the user is not VIP,
     * AppPrefs.isAdActive() is false and the main-banner flag (default true) is on.
     */
    public static boolean canShowBanner() {
        if (isRecentlyStarted()) {
            return false;
        }
        //vip
        if (PayManager.getInstance().isVip()) {
            return false;
        }
        if (AppPrefs.isAdActive()) {
            return false;
        }
        //config active
        if (!AppPrefs.isMainBannerEnable(true)) {
            return false;
        }
        return true;
    }

    /**
     * isAdActive is checked first here, before the shared interstitial interval, so while it is
     * true none of the preference reads below run.
     */
    public static boolean canShowMainInsert() {
        if (AppPrefs.isAdActive()) {
            return false;
        }
        //show interval
        if (!isIntervalElapsed()) {
            return false;
        }
        //vip
        if (PayManager.getInstance().isVip()) {
            return false;
        }
        //could not show ad within new installed 10 miniues
        if (isRecentlyStarted()) {
            return false;
        }

        //config active
        if (!AppPrefs.isMainInsertAdEnable(true)) {
            return false;
        }
        //config interval
        if (System.currentTimeMillis() - AppPrefs.getMainInsertAdTime() < TimeUnit.MINUTES.toMillis(AppPrefs.getMainInsertAdInterval(AdConfig.frequencySeconds))) {
            return false;
        }
        // 强制更新时不显示主界面插屏，优先展示更新框
        final UpdateConfig updateConfig = UpdateHelper.getConfig();
        if (UpdateHelper.shouldUpdate(updateConfig) && updateConfig.forceUpdate) {
            Logger.d("AdManager", new Object[]{"强制升级不显示主界面插屏"});
            return false;
        }

        return true;
    }

    /**
     * Same gate sequence as canShowMainInsert except that it has no isAdActive check and no
     * forced-update check, and it uses the resume-scene flag, timestamp and interval.
     */
    public static boolean canShowResumeInsert() {
        if (isRecentlyStarted()) {
            return false;
        }
        //show interval
        if (!isIntervalElapsed()) {
            return false;
        }
        //vip
        if (PayManager.getInstance().isVip()) {
            return false;
        }
        //config active
        if (!AppPrefs.isResumeInsertAdEnable(true)) {
            return false;
        }
        //config interval
        if (System.currentTimeMillis() - AppPrefs.getResumeInsertAdTime() < TimeUnit.MINUTES.toMillis(AppPrefs.getResumeInsertAdInterval(AdConfig.frequencySeconds))) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors canShowResumeInsert but reads the app-splash scene's enable flag, last-show time and
     * interval.
     */
    public static boolean canShowSplashInsert() {
        if (isRecentlyStarted()) {
            return false;
        }
        //show interval
        if (!isIntervalElapsed()) {
            return false;
        }
        //vip
        if (PayManager.getInstance().isVip()) {
            return false;
        }
        //config active
        if (!AppPrefs.isVappSplashInsertAdEnable(true)) {
            return false;
        }
        //config interval
        if (System.currentTimeMillis() - AppPrefs.getVappSplashInsertAdTime() < TimeUnit.MINUTES.toMillis(AppPrefs.getVappSplashInsertAdInterval(AdConfig.frequencySeconds))) {
            return false;
        }
        return true;
    }

    //not show ad within 10 minutes of the first time run
    public static boolean isRecentlyStarted() {
        // The avoid time (10 is passed to the getter) is read as minutes; with an install 4
        // minutes ago and an avoid time of 10, 240000 < 600000, so this returns true and ads stay
        // blocked.
        return System.currentTimeMillis() - AppInstallStats.getInstallTime() < TimeUnit.MINUTES.toMillis(AppPrefs.getNewUserAdAvoidTime(10));
    }

    public static boolean isIntervalElapsed() {
        // Uses a strict greater-than, so when exactly the interval has passed this is still false,
        // unlike the per-scene checks, which pass on equality; an interval of 0 passes as soon as
        // any time has elapsed.
        return System.currentTimeMillis() - AppPrefs.getInsertAdTime() > TimeUnit.MINUTES.toMillis(AppPrefs.getInsertAdInterval());
    }

    public static void saveAdId(String key, String value) {
        // Writing to preferences before applying lets loadAdIds restore the same ID on the next
        // start.
        PrefHelper.putString(key, value);
        applyAdId(key, value);
    }

    public static void applyAdId(String key, String value) {
        // An empty or null value is ignored, so the ID already in AdConfig and in the providers is
        // kept, and clearing a stored key does not clear a live ID.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Both providers are looked up on every call and may be null; in that case only the static
        // AdConfig field changes.
        AdProvider admobProvider = AdManager.getInstance().getProvider(AdConfig.PlatformCode.PLATFORM_1002);
        AdProvider facebookProvider = AdManager.getInstance().getProvider(AdConfig.PlatformCode.PLATFORM_1001);
        switch (key) {
            // Banner and app keys only update the static fields; no provider is told, so those
            // values take effect only where AdConfig is read later.
            case "ads_id_app":
                AdConfig.AdMobIds.APP_ID = value;
                break;
            case "ads_id_main_banner":
                AdConfig.AdMobIds.AD_UNIT_1 = value;
                break;
            case "ads_id_main_banner_2":
                AdConfig.AdMobIds.AD_UNIT_5 = value;
                break;
            case "ads_id_main_banner_3":
                AdConfig.AdMobIds.AD_UNIT_7 = value;
                break;
            case "ads_id_main_insert":
                AdConfig.AdMobIds.AD_UNIT_2 = value;
                if (admobProvider != null) {
                    // The whole main-scene list is rebuilt from all three fields whatever key
                    // changed, in the order _2 unit, _3 unit, base unit; any field still unset
                    // goes into the list as it is.
                    admobProvider.setAdIds(AdConfig.AdScene.SCENE_MAIN_INSERT, Arrays.asList(AdConfig.AdMobIds.AD_UNIT_3, AdConfig.AdMobIds.AD_UNIT_4, AdConfig.AdMobIds.AD_UNIT_2));
                }
                break;
            case "ads_id_main_insert_2":
                AdConfig.AdMobIds.AD_UNIT_3 = value;
                if (admobProvider != null) {
                    admobProvider.setAdIds(AdConfig.AdScene.SCENE_MAIN_INSERT, Arrays.asList(AdConfig.AdMobIds.AD_UNIT_3, AdConfig.AdMobIds.AD_UNIT_4, AdConfig.AdMobIds.AD_UNIT_2));
                }
                break;
            case "ads_id_main_insert_3":
                AdConfig.AdMobIds.AD_UNIT_4 = value;
                if (admobProvider != null) {
                    admobProvider.setAdIds(AdConfig.AdScene.SCENE_MAIN_INSERT, Arrays.asList(AdConfig.AdMobIds.AD_UNIT_3, AdConfig.AdMobIds.AD_UNIT_4, AdConfig.AdMobIds.AD_UNIT_2));
                }
                break;
            case "ads_id_resume_insert":
                AdConfig.AdMobIds.AD_UNIT_8 = value;
                if (admobProvider != null) {
                    // The resume scene is rebuilt the same way: the _2 unit, then the _3 unit,
                    // then the base resume unit.
                    admobProvider.setAdIds(AdConfig.AdScene.SCENE_RESUME_INSERT, Arrays.asList(AdConfig.AdMobIds.AD_UNIT_9, AdConfig.AdMobIds.AD_UNIT_10, AdConfig.AdMobIds.AD_UNIT_8));
                }
                break;
            case "ads_id_resume_insert_2":
                AdConfig.AdMobIds.AD_UNIT_9 = value;
                if (admobProvider != null) {
                    admobProvider.setAdIds(AdConfig.AdScene.SCENE_RESUME_INSERT, Arrays.asList(AdConfig.AdMobIds.AD_UNIT_9, AdConfig.AdMobIds.AD_UNIT_10, AdConfig.AdMobIds.AD_UNIT_8));
                }
                break;
            case "ads_id_resume_insert_3":
                AdConfig.AdMobIds.AD_UNIT_10 = value;
                if (admobProvider != null) {
                    admobProvider.setAdIds(AdConfig.AdScene.SCENE_RESUME_INSERT, Arrays.asList(AdConfig.AdMobIds.AD_UNIT_9, AdConfig.AdMobIds.AD_UNIT_10, AdConfig.AdMobIds.AD_UNIT_8));
                }
                break;
            case "ads_id_vapp_splash_insert":
                AdConfig.AdMobIds.AD_UNIT_11 = value;
                if (admobProvider != null) {
                    // The app-splash scene has two units, with the _2 unit placed ahead of the
                    // base unit.
                    admobProvider.setAdIds(AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT, Arrays.asList(AdConfig.AdMobIds.AD_UNIT_12, AdConfig.AdMobIds.AD_UNIT_11));
                }
                break;
            case "ads_id_vapp_splash_insert_2":
                AdConfig.AdMobIds.AD_UNIT_12 = value;
                if (admobProvider != null) {
                    admobProvider.setAdIds(AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT, Arrays.asList(AdConfig.AdMobIds.AD_UNIT_12, AdConfig.AdMobIds.AD_UNIT_11));
                }
                break;
            case "ads_id_main_insert_new_fb":
                AdConfig.FacebookIds.FB_PLACEMENT_1 = value;
                if (facebookProvider != null) {
                    // Facebook placements take a single ID per scene through setAdId rather than a
                    // list.
                    facebookProvider.setAdId(AdConfig.AdScene.SCENE_MAIN_INSERT, AdConfig.FacebookIds.FB_PLACEMENT_1);
                }
                break;
            case "ads_id_vapp_splash_insert_new_fb":
                AdConfig.FacebookIds.FB_PLACEMENT_3 = value;
                if (facebookProvider != null) {
                    facebookProvider.setAdId(AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT, AdConfig.FacebookIds.FB_PLACEMENT_3);
                }
                break;
            case "ads_id_resume_insert_new_fb":
                AdConfig.FacebookIds.FB_PLACEMENT_2 = value;
                if (facebookProvider != null) {
                    facebookProvider.setAdId(AdConfig.AdScene.SCENE_RESUME_INSERT, AdConfig.FacebookIds.FB_PLACEMENT_2);
                }
                break;
            // Keys with no case, such as ads_id_vapp_splash_insert_3 sent by loadAdIds, fall here
            // and change nothing.
            default:
                break;
        }
    }

    /**
     * Each key is read with an empty default, and empty values are dropped by applyAdId. The
     * insert lists are rebuilt on each matching key, so after the loop they hold every stored
     * unit.
     */
    public static void loadAdIds() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("ads_id_app");
        keys.add("ads_id_main_banner");
        keys.add("ads_id_main_banner_2");
        keys.add("ads_id_main_banner_3");
        keys.add("ads_id_main_insert");
        keys.add("ads_id_main_insert_2");
        keys.add("ads_id_main_insert_3");
        keys.add("ads_id_resume_insert");
        keys.add("ads_id_resume_insert_2");
        keys.add("ads_id_resume_insert_3");
        keys.add("ads_id_vapp_splash_insert");
        keys.add("ads_id_vapp_splash_insert_2");
        keys.add("ads_id_vapp_splash_insert_3");
        keys.add("ads_id_main_insert_new_fb");
        keys.add("ads_id_vapp_splash_insert_new_fb");
        keys.add("ads_id_resume_insert_new_fb");

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i).toString();
            String value = PrefHelper.getString(key, "");
            applyAdId(key, value);
            Logger.d("AdManager", new Object[]{"key=" + key + " value=" + value});
        }
    }

}
