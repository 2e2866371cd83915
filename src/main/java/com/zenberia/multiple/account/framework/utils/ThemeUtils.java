/*
 * Tells whether the app's current configuration is in night mode. An undefined night mode counts
 * as not night.
 */
package com.zenberia.multiple.account.framework.utils;

import android.content.res.Configuration;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static boolean isNightMode() {
        int mode = AppContext.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
