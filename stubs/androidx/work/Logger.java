// Stand-in for WorkManager's Logger (androidx.work:work-runtime): tagWithPrefix, get() and the
// scrambled a(tag, message) = debug, written to the platform log.
package androidx.work;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static String tagWithPrefix(String tag) {
        String prefixed = "WM-" + tag;
        return prefixed.length() > 23 ? prefixed.substring(0, 23) : prefixed;
    }

    public static Logger get() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        // Always logs, where WorkManager's default logcat logger drops debug messages because its
        // default minimum level is INFO.
        Log.d(tag, message);
    }
}
