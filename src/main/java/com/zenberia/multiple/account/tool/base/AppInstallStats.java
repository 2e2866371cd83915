/*
 * Holds the preference file name and key names for install, update and report-cache records, and
 * answers install-age questions from those preferences. The methods only read the values. A
 * missing value is read as 0, which decides the result of each check.
 */
package com.zenberia.multiple.account.tool.base;

import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import java.util.concurrent.TimeUnit;

public class AppInstallStats {

    public static final String KEY_DAILY_NOTIFY_SUCC_TIME = "sp_report_daily_notify_succ_timestamp";
    public static final String KEY_DAILY_NOTIFY_FAILED_TIME = "sp_report_daily_notify_failed_timestamp";
    public static final String CACHE_REPORT_PREFIX = "sp_cache_report_prefix_";

    public static final String CACHE_REPORT_NEW_INSTALL = CACHE_REPORT_PREFIX + "app_new_install";
    public static final String CACHE_REPORT_UPDATE = CACHE_REPORT_PREFIX + "app_update";
    public static final String CACHE_REPORT_OPEN = CACHE_REPORT_PREFIX + "app_open";

    public static final String PREF_FILE_APP = "sp_app_file";

    public static final String KEY_NEW_INSTALL = "sp_app_new_install";
    public static final String KEY_APP_UPDATE = "sp_app_update";
    public static final String KEY_INSTALL_TIME = "sp_app_install_time";
    public static final String KEY_LAST_UPDATE_TIME = "sp_app_last_update_time";

    public static final String KEY_FROM_SHORTCUT = "from_shortcut";

    /**
     * With no stored install time, the value is 0, so the difference is the whole epoch time and
     * the result is false. If the install time is 3 hours ago, 10,800,000 < 86,400,000 and the
     * result is true.
     */
    public static boolean isFreshInstall() {
        long installTime = PrefHelper.getLong(KEY_INSTALL_TIME, 0L, PREF_FILE_APP);
        // 24 hours
        return System.currentTimeMillis() - installTime < TimeUnit.HOURS.toMillis(24);
    }

    public static long getInstallTime() {
        return PrefHelper.getLong(KEY_INSTALL_TIME, 0L, PREF_FILE_APP);
    }

    /**
     * Any positive stored update time counts as updated; the default 0 means no update was
     * recorded.
     */
    public static boolean hasBeenUpdated() {
        long lastUpdateTime = PrefHelper.getLong(KEY_LAST_UPDATE_TIME, 0L, PREF_FILE_APP);
        return lastUpdateTime > 0;
    }
}
