/*
 * Holds the Logger's message formatters.
 */
package common;

import ads2.Logger;

/** How the Logger turns a call's values into one message. */
public final class LogFormats {
    private LogFormats() {
    }

    /** The thread name, then the values separated by spaces. */
    public static class DefaultFormat implements Logger.Format {
        @Override
        public String format(Object... args) {
            // The thread name is read on the calling thread at format time, so each line shows
            // which thread logged it.
            return "[" + Thread.currentThread().getName() + "] " + Logger.join(args);
        }
    }
}
