/*
 * Answers whether the active network is connected, using the context stored in AppContext.
 */
package com.zenberia.multiple.account.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable() {
        // AppContext.init must have run first, or get() returns null and this line throws.
        ConnectivityManager manager = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
