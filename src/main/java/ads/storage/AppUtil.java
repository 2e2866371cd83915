/*
 * Thin static wrappers. The three value methods pass straight through to PrefHelper under the
 * fixed file name PREFS, so their Context argument is not used. The other methods read the device
 * locale and this app's package manager.
 */
package ads.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

/**
 * The ad module's stored values (its own preferences file) and the device facts it targets by.
 */
public final class AppUtil {
    public static final String PREFS = "ad_module";

    private AppUtil() {
    }

    public static void saveLong(Context context, String key, long value) {
        PrefHelper.putLong(key, value, PREFS);
    }

    public static long getLongWithDefault(Context context, String key, long defValue) {
        return PrefHelper.getLong(key, defValue, PREFS);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key was never stored.
        return PrefHelper.getString(key, null, PREFS);
    }

    public static String getCountryCode(Context context) {
        // Takes the first locale in the user's list, and its country is an empty string when that
        // locale has none. getLocales needs API level 24 or later.
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    /** An intent for the action within this app, or null when none of its activities takes it. */
    public static Intent resolveIntent(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // The intent is limited to this package first, so activities of other apps never count;
        // the query uses no flags.
        return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty() ? null : intent;
    }

    /** The class of this app's activity with the simple name of the given one; else the given one. */
    public static String resolveActivityName(Context context, String name) {
        // Example: "a.b.MainActivity" gives the simple name "MainActivity"; a name without a dot
        // is taken whole, since lastIndexOf returns -1.
        String simpleName = name.substring(name.lastIndexOf('.') + 1);
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    // Matching on the dot plus the simple name keeps "XMainActivity" from matching
                    // "MainActivity"; the first declared match wins.
                    if (info.name.endsWith("." + simpleName)) {
                        return info.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed under its own name: keep the given one
        }
        return name;
    }
}
