/*
 * Holds the Logger's output sinks.
 */
package common;

import android.util.Log;

import ads2.Logger;

/** Where the Logger writes. */
public final class LogAppenders {
    private LogAppenders() {
    }

    /** Writes to the platform log. */
    public static class ConsoleAppender implements Logger.Appender {
        @Override
        public void append(Logger.Level level, String tag, String message) {
            // Log.println expects a platform priority from Log.VERBOSE to Log.ASSERT, so each
            // level's priority field must hold one of those values.
            Log.println(level.priority, tag, message);
        }
    }
}
