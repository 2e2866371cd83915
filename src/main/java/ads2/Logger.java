/*
 * Every call ends up in write, which runs under the class lock, so settings, filters and appenders
 * are read consistently. The many public methods differ only in the level they pass. All settings
 * are static and apply to the whole process. Appenders and filters can be added but never removed.
 */
package ads2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's logging facade. Every call takes a tag and any values; the format joins them into one
 * message, the filters decide by level, and each appender writes what passes. Nothing is written
 * while it is disabled.
 */
public final class Logger {

    public enum Level {
        /**
         * Each level carries the matching android.util.Log priority, which is used when a message
         * goes straight to logcat.
         */
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), ASSERT(Log.ASSERT);

        public final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public interface Appender {
        void append(Level level, String tag, String message);
    }

    public interface Format {
        String format(Object... args);
    }

    public interface Filter {
        boolean accept(Level level);
    }

    private static final List<Appender> appenders = new ArrayList<>();
    private static final List<Filter> filters = new ArrayList<>();
    /**
     * When this is null, messages are built by join.
     */
    private static Format format;
    private static boolean enabled = true;
    private static boolean fileEnabled;
    private static boolean hiddenFileEnabled;
    /**
     * Empty by default, and then the call's own tag is used unchanged.
     */
    private static String tag = "";

    private Logger() {
    }

    /**
     * Checked first in write, before any filter or formatting runs.
     */
    public static synchronized void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static synchronized void setTag(String tag) {
        Logger.tag = tag;
    }

    public static synchronized void addAppender(Appender appender) {
        appenders.add(appender);
    }

    public static synchronized void resetFormats() {
        format = null;
    }

    public static synchronized void setFormat(Format format) {
        Logger.format = format;
    }

    public static synchronized void addFilter(Filter filter) {
        filters.add(filter);
    }

    public static synchronized void setFileEnabled(boolean enabled) {
        fileEnabled = enabled;
    }

    public static synchronized void setHiddenFileEnabled(boolean enabled) {
        hiddenFileEnabled = enabled;
    }

    private static synchronized void write(Level level, String logTag, Object... args) {
        if (!enabled) {
            return;
        }
        // Every filter must accept the level, and the first refusal drops the message, so filters
        // combine as AND.
        for (Filter filter : filters) {
            if (!filter.accept(level)) {
                return;
            }
        }
        String message = format != null ? format.format(args) : join(args);
        // For example, tag "App" and logTag "Net" give "App-Net".
        String fullTag = tag.isEmpty() ? logTag : tag + "-" + logTag;
        // Logcat is used only while no appender is registered; after addAppender, output goes only
        // to the appenders.
        if (appenders.isEmpty()) {
            Log.println(level.priority, fullTag, message);
        }
        for (Appender appender : appenders) {
            appender.append(level, fullTag, message);
        }
    }

    /** The values separated by spaces; a Throwable adds its stack trace, an array its items. */
    public static String join(Object... args) {
        // For example, join("a", 1, new Object[]{"b", null}) gives "a 1 b null", and no arguments
        // give an empty string.
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (arg instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) arg));
            } else if (arg instanceof Object[]) {
                // Nested arrays are flattened recursively. A primitive array is not an Object[],
                // so it is appended through its toString.
                sb.append(join((Object[]) arg));
            } else {
                sb.append(arg);
            }
        }
        return sb.toString();
    }

    public static void log(String tag, Object... args) {
        write(Level.DEBUG, tag, args);
    }

    public static void logArgs(String tag, Object... args) {
        write(Level.DEBUG, tag, args);
    }

    public static void logObject(String tag, Object... args) {
        write(Level.DEBUG, tag, args);
    }

    public static void print(String message) {
        // The message is passed as a single value, so it is logged as it is under the tag "print".
        write(Level.DEBUG, "print", message);
    }

    public static void d(String tag, Object... args) {
        write(Level.DEBUG, tag, args);
    }

    public static void debug(String tag, Object... args) {
        write(Level.DEBUG, tag, args);
    }

    public static void i(String tag, Object... args) {
        write(Level.INFO, tag, args);
    }

    public static void info(String tag, Object... args) {
        write(Level.INFO, tag, args);
    }

    public static void logInfo(String tag, Object... args) {
        write(Level.INFO, tag, args);
    }

    public static void w(String tag, Object... args) {
        write(Level.WARN, tag, args);
    }

    public static void warn(String tag, Object... args) {
        write(Level.WARN, tag, args);
    }

    public static void e(String tag, Object... args) {
        write(Level.ERROR, tag, args);
    }

    public static void error(String tag, Object... args) {
        write(Level.ERROR, tag, args);
    }

    public static void exception(String tag, Object... args) {
        write(Level.ERROR, tag, args);
    }

    public static void logError(Throwable throwable) {
        // Uses the fixed tag "error"; join turns the throwable into its stack trace unless a
        // format is set.
        write(Level.ERROR, "error", throwable);
    }

    public static void wtf(String tag, Object... args) {
        write(Level.ASSERT, tag, args);
    }
}
