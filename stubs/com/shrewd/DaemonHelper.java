// Stand-in for the keep-alive library com.shrewd: starts the service as a foreground service
// (a plain service before Android O); no daemon process.
package com.shrewd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DaemonHelper {
    private DaemonHelper() {
    }

    public static void startService(Context context, Class<? extends Service> service) {
        Intent intent = new Intent(context, service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
