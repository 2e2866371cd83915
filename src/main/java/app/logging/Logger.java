/*
 * Logs through android.util.Log, prefixing each message with the calling class, method and line
 * number, which it finds by walking the current thread's stack. Tags longer than 23 characters are
 * swapped for TAG before the Log.isLoggable check. Error messages are written whenever
 * Log.isLoggable allows them. Verbose messages also need debugEnabled, which is fixed once at
 * class load from whether a marker file exists in the public downloads directory.
 */
package app.logging;

import android.annotation.SuppressLint;
import android.util.Log;

import com.caltezo.sunny.StringDecoder;

import java.io.File;
import java.util.Locale;

/**
 * Wrapper around {@link Log} that prefixes messages with the caller's location.
 * Verbose messages are only written when a marker file exists in the public downloads directory.
 */
public class Logger {
    public static final String TAG = StringDecoder.decode("");
    public static final boolean debugEnabled;

    static {
        // The marker is checked only once, so creating or deleting it later has no effect until
        // the class is loaded again. Any exception, such as denied storage access, leaves verbose
        // logging off.
        boolean markerExists = false;
        try {
            File storage = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
            markerExists = new File(storage, StringDecoder.decode("")).exists();
        } catch (Exception e) {
            markerExists = false;
        }
        debugEnabled = markerExists;
    }

    public static String getCallerClassName() {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace(); // 获取栈轨迹方法
        if (stElements == null || stElements.length < 4) {
            return null;
        }

        // Index 5 is used rather than 4 because this method is reached through getCallerLocation,
        // which adds one frame. It therefore lands on the same caller frame that getCallerLocation
        // reads at index 4.
        String callerClassName = stElements[5].getClassName();
        if (callerClassName == null) {
            return null;
        }

        // Keeps only the text after the last occurrence of the decoded separator. The '$' cut
        // below then reduces inner or anonymous classes, for example Outer$1 becomes Outer.
        int firstIndex = callerClassName.lastIndexOf(StringDecoder.decode(""));

        if (-1 != firstIndex) {
            callerClassName = callerClassName.substring(firstIndex + 1);
        }

        firstIndex = callerClassName.indexOf('$');
        if (-1 != firstIndex) {
            callerClassName = callerClassName.substring(0, firstIndex);
        }

        return callerClassName;
    }

    @SuppressLint("DefaultLocale")
    public static String getCallerLocation() {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace(); // 获取栈轨迹方法
        if (stElements == null || stElements.length < 4) {
            return null;
        }
        // Index 4 is the frame of the code that called the log method, since each log method calls
        // this method directly.
        String methodName = stElements[4].getMethodName();
        int lineNumber = stElements[4].getLineNumber();

        // The format string receives the class name, the method name and the line number in that
        // order. The result is prepended to the message.
        String callerLocation = String.format(StringDecoder.decode(""), getCallerClassName(), methodName, lineNumber,
                Locale.CHINESE);

        return callerLocation;
    }

    public static String getCallerTag() {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace(); // 获取栈轨迹方法
        if (stElements == null || stElements.length < 4) {
            return null;
        }

        // Applies the same trimming as getCallerClassName, but at index 4, because log methods
        // call this directly rather than through getCallerLocation.
        String callerClassName = stElements[4].getClassName();
        if (callerClassName == null) {
            return null;
        }

        int firstIndex = callerClassName.lastIndexOf(StringDecoder.decode(""));

        if (-1 != firstIndex) {
            callerClassName = callerClassName.substring(firstIndex + 1);
        }

        firstIndex = callerClassName.indexOf('$');
        if (-1 != firstIndex) {
            callerClassName = callerClassName.substring(0, firstIndex);
        }

        return callerClassName;
    }

    public static boolean isLoggable(final String tag, final int level) {
        return Log.isLoggable(tag, level);
    }

    public static boolean isLoggingEnabled() {
        return true;
    }

    public static String resolveTag(String tag) {
        // Tags over 23 characters can make Log.isLoggable throw, so they are replaced by TAG. For
        // example, a 30-character tag becomes TAG, while null and shorter tags pass through
        // unchanged.
        if (tag != null && tag.length() > 23) {
            tag = TAG;
        }
        return tag;
    }

    /**
     * Writes an error message with a throwable, prefixed with the caller's location.
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable t) {
        tag = resolveTag(tag);
        // The stack walk for the location prefix runs only after the level check passes, so
        // suppressed messages cost little.
        if (isLoggable(tag, Log.ERROR)) {
            final String callerLocation = getCallerLocation();
            msg = callerLocation + msg;

            if (isLoggingEnabled()) {
                Log.e(tag, msg, t);
            } else {
                Log.e(getCallerTag(), msg, t);
            }

        }
    }

    /**
     * Writes a verbose message, prefixed with the caller's location, when {@link #debugEnabled} is set.
     */
    public static void logVerbose(String tag, String msg) {
        tag = resolveTag(tag);
        if (isLoggable(tag, Log.VERBOSE)) {
            // Verbose output needs both the system log level and the marker file found at class
            // load.
            if (debugEnabled) {

                final String callerLocation = getCallerLocation();
                msg = callerLocation + msg;

                if (isLoggingEnabled()) {
                    Log.v(tag, msg);
                } else {
                    Log.v(getCallerTag(), msg);
                }
            }

        }
    }

    /**
     * Writes an error message, prefixed with the caller's location.
     */
    public static void logError(String tag, String msg) {
        tag = resolveTag(tag);
        if (isLoggable(tag, Log.ERROR)) {
            final String callerLocation = getCallerLocation();

            msg = callerLocation + msg;

            if (isLoggingEnabled()) {
                Log.e(tag, msg);
            } else {
                Log.e(getCallerTag(), msg);
            }

        }
    }

}
