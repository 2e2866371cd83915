// Stand-in for the keep-alive library com.shrewd: the base of a kept-alive service, a plain
// Service that asks to be restarted when killed.
package com.shrewd.cmp;

import android.app.Service;
import android.content.Intent;

public abstract class DaemonBaseService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
