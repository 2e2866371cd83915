// Stand-in for the keep-alive library com.shrewd: its attach hook, run from attachBaseContext,
// would bind the service to a watching daemon process; there is no daemon, so nothing is attached.
package com.shrewd;

import android.content.Context;

public final class ServiceAttacher {
    private ServiceAttacher() {
    }

    public static void attach(Context context, Class<?> service) {
    }
}
