/*
 * Asks the package manager for this package's launcher activities and returns the first one that
 * is not the caller.
 */
package com.cytazo.dualadapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Finds the host's own start screen for the module's splash, which may stand in front of it.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** The class of the app's launcher activity other than the asking one; null when there is none. */
    public static String getLaunchActivityName(Activity activity) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(main, 0)) {
            // The comparison uses the fully qualified class name of the running activity. With
            // several other launchers, the package manager's order decides which one is returned.
            if (!info.activityInfo.name.equals(activity.getClass().getName())) {
                return info.activityInfo.name;
            }
        }
        return null;
    }
}
