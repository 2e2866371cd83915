/*
 * Holds the shared ad settings: the app id, an interval in seconds, the ad formats, scene names,
 * the preference keys for ad units, several groups of unit or placement ids, and the platform
 * codes. AdManager keys its provider map by the PlatformCode strings. It passes AdScene names to
 * AppPrefs.getSourcePriority to read each scene's provider order, and to the providers it picks.
 * Fields in the nested classes, and frequencySeconds, are not final, so any code may reassign them
 * and every later reader sees the new value. Fields declared in the two interfaces are implicitly
 * final.
 */
package com.zenberia.multiple.account.tool.ad;

public class AdConfig {

    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * 2 * 60 = 120, so the default interval is two minutes, expressed in seconds.
     */
    public static int frequencySeconds = 2 * 60;

    /**
     * AdManager asks for BANNER for banner slots, INSERT for interstitials and NATIVE for the
     * native main-screen slot when it creates or looks up AdItem objects.
     */
    public enum AdType {BANNER, INSERT,NATIVE}

    /**
     * AdManager uses each scene string in two ways: as the AppPrefs key for that scene's stored
     * provider order, and as the scene id given to providers. Changing a value therefore changes
     * which stored order is read.
     */
    public static class AdScene {
        //主屏幕banner
        public static String SCENE_MAIN_BANNER = "ad_scene_main_banner";
        //主屏幕native广告
        public static String SCENE_MAIN_BANNER_NATIVE = "ad_scene_main_banner_native";
        //主屏幕插屏
        public static String SCENE_MAIN_INSERT = "ad_scene_main_insert";

        //启动Vapp时插屏
        public static String SCENE_VAPP_SPLASH_INSERT = "ad_scene_vapp_splash_insert";


        //APP恢复前台插屏
        public static String SCENE_RESUME_INSERT = "ad_scene_resume_insert";

    }

    /**
     * Interface constants are implicitly public static final, so unlike the nested classes these
     * keys cannot be reassigned. Each slot has three numbered keys, and each of the three insert
     * slots also has a _NEW_FB variant.
     */
    public interface AdUnitKey {


        public static String AD_ID_APP = "ads_id_app";
        //主屏幕banner广告位
        public static String AD_ID_MAIN_BANNER = "ads_id_main_banner";
        public static String AD_ID_MAIN_BANNER_2 = "ads_id_main_banner_2";
        public static String AD_ID_MAIN_BANNER_3 = "ads_id_main_banner_3";

        //主屏幕插屏广告位
        public static String AD_ID_MAIN_INSERT = "ads_id_main_insert";
        public static String AD_ID_MAIN_INSERT_2 = "ads_id_main_insert_2";
        public static String AD_ID_MAIN_INSERT_3 = "ads_id_main_insert_3";

        //恢复前台插屏广告位
        public static String AD_ID_RESUME_INSERT = "ads_id_resume_insert";
        public static String AD_ID_RESUME_INSERT_2 = "ads_id_resume_insert_2";
        public static String AD_ID_RESUME_INSERT_3 = "ads_id_resume_insert_3";


        //启动Vapp广告位
        public static String AD_ID_VAPP_SPLASH_INSERT = "ads_id_vapp_splash_insert";
        public static String AD_ID_VAPP_SPLASH_INSERT_2 = "ads_id_vapp_splash_insert_2";
        public static String AD_ID_VAPP_SPLASH_INSERT_3 = "ads_id_vapp_splash_insert_3";


        public static String AD_ID_MAIN_INSERT_NEW_FB = "ads_id_main_insert_new_fb";
        public static String AD_ID_RESUME_INSERT_NEW_FB = "ads_id_resume_insert_new_fb";
        public static String AD_ID_VAPP_SPLASH_INSERT_NEW_FB = "ads_id_vapp_splash_insert_new_fb";


    }


    /**
     * AdManager uses AD_UNIT_1 as the key of the main banner item and AD_UNIT_6 as the key of the
     * native item. Changing either value moves that item to a different cache entry in
     * AdManager.getAdItem.
     */
    public static class AdMobIds {
        public static String APP_ID = "YOUR_ADMOB_APP_ID";

        public static String AD_UNIT_1 = "YOUR_ADMOB_AD_UNIT_ID_1";
        public static String AD_UNIT_2 = "YOUR_ADMOB_AD_UNIT_ID_2";
        public static String AD_UNIT_3 = "YOUR_ADMOB_AD_UNIT_ID_3";
        public static String AD_UNIT_4 = "YOUR_ADMOB_AD_UNIT_ID_4";
        public static String AD_UNIT_5 = "YOUR_ADMOB_AD_UNIT_ID_5";
        public static String AD_UNIT_6 = "YOUR_ADMOB_AD_UNIT_ID_6";

        public static String AD_UNIT_7 = "YOUR_ADMOB_AD_UNIT_ID_7";
        public static String AD_UNIT_8 = "YOUR_ADMOB_AD_UNIT_ID_8";

        public static String AD_UNIT_9 = "YOUR_ADMOB_AD_UNIT_ID_9";
        public static String AD_UNIT_10 = "YOUR_ADMOB_AD_UNIT_ID_10";
        public static String AD_UNIT_11 = "YOUR_ADMOB_AD_UNIT_ID_11";
        public static String AD_UNIT_12 = "YOUR_ADMOB_AD_UNIT_ID_12";


    }

    public static class FacebookIds {
        public static String FB_PLACEMENT_1 = "YOUR_FB_PLACEMENT_ID_1";
        public static String FB_PLACEMENT_2 = "YOUR_FB_PLACEMENT_ID_2";
        public static String FB_PLACEMENT_3 = "YOUR_FB_PLACEMENT_ID_3";


    }

    public static class ShortHexIds {
        public static String SHORT_HEX_ID_1 = "YOUR_SHORT_HEX_ID_1";
        public static String SHORT_HEX_ID_2 = "YOUR_SHORT_HEX_ID_2";
        public static String SHORT_HEX_ID_3 = "YOUR_SHORT_HEX_ID_3";
        public static String SHORT_HEX_ID_4 = "YOUR_SHORT_HEX_ID_4";
    }

    /**
     * HEX_ID_6 is the ad unit that AdManager.warmUp passes to the MoPub SdkConfiguration builder.
     */
    public static class HexIds {
        public static String HEX_ID_1 = "YOUR_HEX_ID_1";
        public static String HEX_ID_2 = "YOUR_HEX_ID_2";
        public static String HEX_ID_3 = "YOUR_HEX_ID_3";
        public static String HEX_ID_4 = "YOUR_HEX_ID_4";
        public static String HEX_ID_5 = "YOUR_HEX_ID_5";
        public static String HEX_ID_6 = "YOUR_HEX_ID_6";
    }

    public static class UuidIds {
        public static String UUID_ID_1 = "YOUR_UUID_ID_1";
        public static String UUID_ID_2 = "YOUR_UUID_ID_2";
        public static String UUID_ID_3 = "YOUR_UUID_ID_3";
        public static String UUID_ID_4 = "YOUR_UUID_ID_4";
    }

    /**
     * These strings are the keys of AdManager's provider map and the entries expected in each
     * scene's stored priority list. AdManager.init registers no provider under 1006, so a list
     * naming it falls through to the next entry.
     */
    public interface PlatformCode {

        public static String PLATFORM_1001 = "1001";
        public static String PLATFORM_1002 = "1002";
        public static String PLATFORM_1003 = "1003";
        public static String PLATFORM_1004 = "1004";
        public static String PLATFORM_1005 = "1005";
        public static String PLATFORM_1006 = "1006";

        public static String PLATFORM_1007 = "1007";

        public static String PLATFORM_1008 = "1008";

        public static String PLATFORM_1009 = "1009";

    }


}
