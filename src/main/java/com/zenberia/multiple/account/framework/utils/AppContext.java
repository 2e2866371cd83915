/*
 * Static holder of one Context. get and getContext return the same value, which is null until init
 * runs.
 */
package com.zenberia.multiple.account.framework.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own. The Application sets it
 * first thing in attachBaseContext.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // When getApplicationContext yields null, the given context itself is kept instead.
        AppContext.context = app != null ? app : context;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }
}
