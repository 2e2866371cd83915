/*
 * Receiver that AppLockManager registers for screen-off. On that broadcast it calls
 * setLockEnabled(true), which writes the flag only while the lock switch is on.
 */
package com.zenberia.multiple.account.tool.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class BoastEventReceiver extends BroadcastReceiver {
    private static final String TAG = "BoastEventReceiver";
    private static final String KEY_REASON = "reason";
    private static final String VALUE_HOME_KEY = "homekey";
    private static final String VALUE_RECENT_APPS = "recentapps";
    private static final String VALUE_LOCK = "lock";

    public static final int DEFAULT_CODE = 200;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive: action: " + action);
        if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, action)) {
            AppLockDataManager.getInstance().setLockEnabled(true);
        }
    }
}
