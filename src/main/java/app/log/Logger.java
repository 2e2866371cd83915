/*
 * Writes Android log lines that are prefixed with the calling class, method and line number taken
 * from the current thread's stack trace. Each level first asks Log.isLoggable for the given tag.
 * Verbose output also needs DEBUG_ENABLED, which is computed once when the class loads.
 */
package app.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.caltezo.sunny.StringDecoder;

import java.io.File;
import java.util.Locale;

/**
 * 日志打印类
 *
 */
public class Logger {

  // Verbose output is only written when a marker file exists in the downloads directory.
  private static final boolean DEBUG_ENABLED;

  static {
    StringDecoder.decode("");
    // Read only once here, so a marker file created after class loading has no effect until the
    // process restarts.
    DEBUG_ENABLED = isDebugEnabled();
  }

  public static void debug(String tag, String msg) {
    // Level 3 is Log.DEBUG, 6 is Log.ERROR and 2 is Log.VERBOSE in android.util.Log.
    if (isLoggable(tag, 3)) {
      String constructMsg = buildCallerInfo() + msg;
      // shouldUseCallerTag returns true, so the negated test selects the tag passed in as the log
      // tag.
      Log.d(!shouldUseCallerTag() ? getCallerTag() : tag, constructMsg);
    }
  }

  public static void error(String tag, String msg) {
    if (isLoggable(tag, 6)) {
      String constructMsg = buildCallerInfo() + msg;
      Log.e(!shouldUseCallerTag() ? getCallerTag() : tag, constructMsg);
    }
  }

  private static boolean shouldUseCallerTag() {
    return true;
  }

  private static String getCallerClassName() {
    StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
    if (stackTraceElements != null && stackTraceElements.length >= 4) {
      // Called from buildCallerInfo, this method runs one frame deeper, so index 5 reaches the
      // same frame that buildCallerInfo reads at index 4.
      String callerClassName = stackTraceElements[5].getClassName();
      if (callerClassName == null) {
        return null;
      } else {
        // Keeps the text after the last match of the decoded string, if there is one, then cuts at
        // the first '$' so an inner or anonymous class reports its outer class name.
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
  private static String buildCallerInfo() {
    StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
    if (stackTraceElements != null && stackTraceElements.length >= 4) {
      // Method name and line number come from frame 4, and the class name comes from
      // getCallerClassName. All three are formatted into the prefix placed before msg.
      String methodName = stackTraceElements[4].getMethodName();
      int lineNumber = stackTraceElements[4].getLineNumber();
      return String.format(StringDecoder.decode(""), getCallerClassName(), methodName, lineNumber, Locale.CHINESE);
    } else {
      return null;
    }
  }

  private static String getCallerTag() {
    StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
    if (stackTraceElements != null && stackTraceElements.length >= 4) {
      String callerClassName = stackTraceElements[4].getClassName();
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

  private static boolean isLoggable(String tag, int level) {
    return Log.isLoggable(tag, level);
  }

  public static void verbose(String tag, String msg) {
    // Both conditions must hold: the platform must allow VERBOSE for the tag, and the marker file
    // must have existed at class load.
    if (isLoggable(tag, 2) && DEBUG_ENABLED) {
      String constructMsg = buildCallerInfo() + msg;
      Log.v(!shouldUseCallerTag() ? getCallerTag() : tag, constructMsg);
    }
  }

  private static boolean isDebugEnabled() {
    try {
      File downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
      File debugFile = new File(downloadPath, StringDecoder.decode(""));
      return debugFile.exists();
    } catch (Exception e) {
      return false;
    }
  }

}
