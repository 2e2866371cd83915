/*
 * Forwards calls into DualAdapterHelper and offers a verbose logger that puts the caller's class,
 * method and line in front of each message. Every method is static and no state is kept between
 * calls. The prefix is taken from stack frames at fixed depths, so it names the right caller only
 * when a log overload calls getMethodNameAndLineNumber directly. attach runs MultiDex.install
 * before DualAdapterHelper.attach, while init starts DualAdapterHelper on its own.
 */
package com.zenberia.multiple.account.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cytazo.dualadapter.DualAdapterHelper;

import java.util.Locale;

/**
 * Wraps calls into DualAdapterHelper so that no Exception or Error from it reaches the caller; each method falls
 * back to a log, a toast or a default value.
 */
public class Va {
    /**
     * Tag for the verbose log lines and for the error logs of the fallbacks.
     */
    private static final String TAG = "va";

    /**
     * Returns the caller's simple class name with any part after '$' removed, for example
     * x.y.Outer$Inner becomes Outer. It reads index 5, one deeper than the 4 used by
     * getMethodNameAndLineNumber, because it runs inside that method; both indexes point at the
     * same frame. A trace shorter than 4 gives null.
     */
    private static String getClassName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        if (sts.length < 4) {
            return null;
        }
        String clsName = sts[5].getClassName();
        if (clsName == null) {
            return null;
        }

        int idx = clsName.lastIndexOf(".");
        if (idx != -1) {
            clsName = clsName.substring(idx + 1);
        }

        // strip inner class suffix after '$'
        int dollarIndex = clsName.indexOf('$');
        if (dollarIndex != -1) {
            clsName = clsName.substring(0, dollarIndex);
        }
        return clsName;
    }

    @SuppressLint("DefaultLocale")
    private static String getMethodNameAndLineNumber() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }
        if (sts.length < 4) {
            return null;
        }
        String method = sts[4].getMethodName();
        int line = sts[4].getLineNumber();
        return String.format(Locale.CHINESE, "%s.%s : %d ---> ", getClassName(), method, line);
    }

    /**
     * Failures of either kind are only logged at verbose level, so the caller gets no sign that
     * init failed.
     */
    public static void init(Context context) {
        try {
            DualAdapterHelper.init(context);
        } catch (Exception e) {
            Log.v(TAG, "error : " + e);
        } catch (Error e) {
            Log.v(TAG, "error : " + e);
        }
    }

    /**
     * Null is skipped; any other object is added after the prefix as its string form.
     */
    public static void log(Object msg) {
        if (null == msg) {
            return;
        }
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + msg);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    public static void log(String msg) {
        if (null == msg) {
            return;
        }
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + msg);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    /**
     * The primitive overloads have no null check and append the value as text, for example 7 or
     * 1.5.
     */
    public static void log(byte msg) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + msg);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    public static void log(short msg) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + msg);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    public static void log(int msg) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + msg);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    public static void log(long msg) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + msg);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    public static void log(float msg) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + msg);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    public static void log(double msg) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + msg);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    /**
     * Failures of either kind are only logged at verbose level.
     */
    public static void attach(Context context) {
        try {
            // Runs before DualAdapterHelper.attach in the same try, so if it throws, DualAdapterHelper.attach is skipped.
            MultiDex.install(context);
            DualAdapterHelper.attach(context);
        } catch (Exception e) {
            Log.v(TAG, "error : " + e);
        } catch (Error e) {
            Log.v(TAG, "error : " + e);
        }
    }

    /**
     * On failure it shows a short "<tag> unimplement" toast and logs nothing.
     */
    public static void report(Context context,String tag) {
        try {
            DualAdapterHelper.report(context, tag);
        } catch (Exception | Error e) {
            Toast.makeText(context, tag + " unimplement", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false on failure after a toast and an error log, so false can mean "not loaded" or
     * "call failed".
     */
    public static boolean isAdLoaded(Context context,String tag) {
        try {
            return DualAdapterHelper.isAdLoaded(context, tag);
        } catch (Exception | Error e) {
            Toast.makeText(context, tag + " unimplement", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "error : " + e, e);
        }
        return false;
    }

    public static void showAdView(ViewGroup container, String tag) {
        // The fallback toast needs the container's context, so a null container is ignored before
        // calling DualAdapterHelper.
        if (container == null) return;
        try {
            DualAdapterHelper.showAdView(container, tag);
        } catch (Exception | Error e) {
            // The toast uses the container's context, which is why a null container was rejected
            // first.
            Toast.makeText(container.getContext(), tag + " unimplement", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "error : " + e, e);
        }
    }

    /**
     * On failure it shows only a toast.
     */
    public static void startVirtualApp(Context context,String tag) {
        try {
            DualAdapterHelper.startVirtualApp(context, tag);
        } catch (Exception | Error e) {
            Toast.makeText(context, tag + " unimplement", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No tag is passed, so the fallback toast names the method; the result is false on failure.
     */
    public static boolean clickVirtualApp(Context context,AutoCloseable launcher) {
       try {
            return DualAdapterHelper.clickVirtualApp(context, launcher);
        } catch (Exception | Error e) {
            Toast.makeText(context, "clickVirtualApp" + " unimplement", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Returns false on failure after a toast naming the method.
     */
    public static boolean doCallWithResult(Context context,String method) {
        try {
            return DualAdapterHelper.doCallWithResult(context, method);
        } catch (Exception | Error e) {
            Toast.makeText(context, method + " unimplement", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static void call(Context context,String methodName) {
        try {
            DualAdapterHelper.call(context,methodName);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "error : " + e, e);
        }
    }

    /**
     * Returns null on failure after a toast and an error log.
     */
    public static String callReturnStringValue(Context context,String methodName) {
        try {
            return DualAdapterHelper.callReturnStringValue(context,methodName);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "error : " + e, e);
        }
        return null;
    }

    /**
     * Returns 0 on failure, which cannot be told apart from a real 0 result.
     */
    public static int callReturnIntValue(Context context, String methodName) {
        try {
            return DualAdapterHelper.callReturnIntValue(context, methodName);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "error : " + e, e);
        }
        return 0;
    }

    /**
     * Returns false on failure after a toast and an error log.
     */
    public static boolean callReturnBooleanValue(Context context,String methodName) {
        try {
            return DualAdapterHelper.callReturnBooleanValue(context, methodName);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "error : " + e, e);
        }
        return false;
    }
}
