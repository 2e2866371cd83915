package com.zenberia.multiple.account.tool.service.alive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import ads2.Logger;

/**
 * A service of the main process: starting it brings the main process up when it is not running,
 * and the sticky start keeps it there.
 */
public class MainProcessPullAliveService extends Service {
    private static final String TAG = "MainProcessPullAlive";

    public static void pullAlive(Context context) {
        try {
            context.startService(new Intent(context, MainProcessPullAliveService.class));
        } catch (Exception e) {
            // From API 26 on the system refuses to start a service for an app in the background.
            Logger.w(TAG, "pull alive refused:", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
