/*
 * Wraps android.util.Log so that each message is written only when Log.isLoggable allows the level
 * for its tag, and is prefixed with a caller location string built from the current thread's stack
 * trace. Because shouldUseCallerTag returns true, every method logs under the tag it was given;
 * getCallerClassName is reached only through getCallerLocation. verboseIfDebug also requires
 * testMode, which is fixed once when the class loads.
 */
package app.log2;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.caltezo.sunny.StringDecoder;

import java.io.File;
import java.util.Locale;

public class DebugLog {
    private static final boolean testMode;

    // Test mode is switched on by a marker file in the public Downloads folder.
    static {
        // The decoded value is discarded; only the lookups below set the result.
        StringDecoder.decode("");
        boolean result = false;

        // Any exception, for example from unavailable external storage, leaves testMode false;
        // since it is computed once, a marker created later takes effect only in a new process.
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File flag = new File(downloadDir, StringDecoder.decode(""));
            result = flag.exists();
        } catch (Exception e) {
        }

        testMode = result;
    }

    /**
     * Reduces a fully qualified name to its simple outer class, so "a.b.Outer$Inner" becomes
     * "Outer".
     */
    private static String getCallerClassName() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null && stack.length >= 4) {
            // Index 5 is one deeper than the index 4 used in getCallerLocation because this method
            // runs one frame deeper, inside getCallerLocation, so both name the same calling
            // frame.
            String callerClassName = stack[5].getClassName();
            if (callerClassName == null) {
                return null;
            } else {
                int lastDotIndex = callerClassName.lastIndexOf(StringDecoder.decode(""));
                if (lastDotIndex != -1) {
                    callerClassName = callerClassName.substring(lastDotIndex + 1);
                }

                int innerClassIndex = callerClassName.indexOf('$');
                if (innerClassIndex != -1) {
                    callerClassName = callerClassName.substring(0, innerClassIndex);
                }

                return callerClassName;
            }
        } else {
            return null;
        }
    }

    @SuppressLint("DefaultLocale")
    private static String getCallerLocation() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null && stack.length >= 4) {
            String callerMethodName = stack[4].getMethodName();
            int callerLineNumber = stack[4].getLineNumber();
            String className = getCallerClassName();
            return String.format(StringDecoder.decode(""), className, callerMethodName, callerLineNumber, Locale.CHINESE);
        } else {
            return null;
        }
    }

    /**
     * Called directly from the logging methods, so it sits at the same depth as getCallerLocation
     * and reads the same index 4.
     */
    private static String getCallerTagName() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null && stack.length >= 4) {
            String callerClassName = stack[4].getClassName();
            if (callerClassName == null) {
                return null;
            } else {
                int lastDotIndex = callerClassName.lastIndexOf(StringDecoder.decode(""));
                if (lastDotIndex != -1) {
                    callerClassName = callerClassName.substring(lastDotIndex + 1);
                }

                int innerClassIndex = callerClassName.indexOf('$');
                if (innerClassIndex != -1) {
                    callerClassName = callerClassName.substring(0, innerClassIndex);
                }

                return callerClassName;
            }
        } else {
            return null;
        }
    }

    public static void debug(String tag, String text) {
        // The numeric levels are the android.util.Log constants: 3 is DEBUG, 6 ERROR, 4 INFO and 2
        // VERBOSE.
        if (isLoggable(tag, 3)) {
            String callerLocation = getCallerLocation();
            // With shouldUseCallerTag returning true the negation is false, so logTag is always
            // the tag passed in.
            String logTag = !shouldUseCallerTag() ? getCallerTagName() : tag;
            Log.d(logTag, callerLocation + text);
        }
    }

    public static void error(String tag, String text) {
        if (isLoggable(tag, 6)) {
            String callerLocation = getCallerLocation();
            String logTag = !shouldUseCallerTag() ? getCallerTagName() : tag;
            Log.e(logTag, callerLocation + text);
        }
    }

    public static void errorWithThrowable(String tag, String text, Throwable throwable) {
        if (isLoggable(tag, 6)) {
            String callerLocation = getCallerLocation();
            String logTag = !shouldUseCallerTag() ? getCallerTagName() : tag;
            Log.e(logTag, callerLocation + text, throwable);
        }
    }

    public static void info(String tag, String text) {
        if (isLoggable(tag, 4)) {
            String callerLocation = getCallerLocation();
            String logTag = !shouldUseCallerTag() ? getCallerTagName() : tag;
            Log.i(logTag, callerLocation + text);
        }
    }

    private static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void verboseIfDebug(String tag, String text) {
        // Both the per-tag VERBOSE check and the marker-file test mode must hold; otherwise
        // nothing is written.
        if (isLoggable(tag, 2) && testMode) {
            String callerLocation = getCallerLocation();
            String logTag = !shouldUseCallerTag() ? getCallerTagName() : tag;
            Log.v(logTag, callerLocation + text);
        }
    }

    public static void verbose(String tag, String text) {
        if (isLoggable(tag, 2)) {
            String callerLocation = getCallerLocation();
            String logTag = !shouldUseCallerTag() ? getCallerTagName() : tag;
            Log.v(logTag, callerLocation + text);
        }
    }

    private static boolean shouldUseCallerTag() {
        return true;
    }
}
