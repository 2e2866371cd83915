package com.cytazo.dualadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Locale;

public class Va {

    private static final String TAG = StringDecoder.decode("");

    /**
     * 初始化
     */
    public static void init(Context context) {
        try {
            DualAdapterHelper.init(context);
        } catch (Exception e) {
            Log.v(TAG, StringDecoder.decode("") + e);
        } catch (Error e) {
            Log.v(TAG, StringDecoder.decode("") + e);
        }
    }

    public static void attach(Context base) {
        try {
            MultiDex.install(base);
        } catch (Exception e) {
            Log.v(TAG, StringDecoder.decode("") + e);
        } catch (Error e) {
            Log.v(TAG, StringDecoder.decode("") + e);
        }
    }

    /**
     * 请求广告
     *
     * @param adCode  广告唯一标识码
     */
    public static void call(Context context, final String adCode) {
        try {
            DualAdapterHelper.call(context, adCode);
        } catch (Exception | Error e) {
            Toast.makeText(context, adCode + StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    public static boolean doCallWithResult(Context context, final String adCode) {
        try {
            return DualAdapterHelper.doCallWithResult(context, adCode);
        } catch (Exception | Error e) {
            Toast.makeText(context, adCode + StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
        return false;
    }

    /**
     * 广告是否就绪
     *
     * @param adCode  广告唯一标识码
     * @return 广告是否就绪
     */
    public static boolean isAdLoaded(final Context context, final String adCode) {
        try {
            return DualAdapterHelper.isAdLoaded(context, adCode);
        } catch (Exception | Error e) {
            Toast.makeText(context, adCode + StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            Log.e(TAG, StringDecoder.decode("") + e, e);
            return false;
        }
    }

    /**
     * 显示广告视图
     *
     * @param ads    用于显示视图的父布局
     * @param adCode 广告唯一标识码
     */
    public static void showAdView(ViewGroup ads, final String adCode) {
        if (ads == null) {
            return;
        }
        try {
            DualAdapterHelper.showAdView(ads, adCode);
        } catch (Exception | Error e) {
            Toast.makeText(ads.getContext(), adCode + StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    public static void log(String value) {
        if (value == null) {
            return;
        }
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    public static void log(byte value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    public static void log(long value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    public static void log(float value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    public static void log(double value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    public static void log(Object value) {
        if (value == null) {
            return;
        }
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    public static void log(short value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    public static void log(int value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecoder.decode("") + e, e);
        }
    }

    // Simple name of the calling class, without package and inner-class suffix
    private static String getClassName() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null || stackTrace.length < 4) {
            return null;
        }

        String className = stackTrace[5].getClassName();
        if (className == null) {
            return null;
        }
        int dotIndex = className.lastIndexOf(StringDecoder.decode(""));
        if (dotIndex != -1) {
            className = className.substring(dotIndex + 1);
        }
        int dollarIndex = className.indexOf('$');
        if (dollarIndex != -1) {
            className = className.substring(0, dollarIndex);
        }
        return className;
    }

    @SuppressLint("DefaultLocale")
    private static String getMethodNameAndLineNumber() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        if (stackTrace == null || stackTrace.length < 4) {
            return null;
        }

        String methodName = stackTrace[4].getMethodName();
        int lineNumber = stackTrace[4].getLineNumber();

        return String.format(Locale.CHINESE, StringDecoder.decode(""), getClassName(), methodName, lineNumber);
    }
}
