/*
 * Reads the device language, SIM country and distribution channel into static fields once, in the
 * static initializer, the first time this class is used. That initializer needs the application
 * instance from SuperBoostApplication to exist already. Each value falls back to a default when it
 * can't be read. Nested interfaces hold shared constants for storage paths, time spans and sizes.
 */
package com.zenberia.multiple.account.tool.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.util.LayoutUtils;

import java.io.File;
import java.util.Locale;

import support.ChannelInfo;
import support.ChannelReader;

public class AppEnvironment {

    public static String simCountry;
    public static String language;
    public static String channel = "zenberia";

    public static boolean initialized;

    static {
        loadLanguage();
        loadCountry();
        loadChannel();
    }

    private static void loadLanguage() {
        Context context = SuperBoostApplication.getInstance();
        Locale locale = context.getResources().getConfiguration().locale;
        language = locale.getLanguage();
        // An empty language code falls back to "en", so language is non-empty once it has been
        // read.
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
    }

    private static void loadCountry() {
        Context context = SuperBoostApplication.getInstance();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service, simCountry stays null rather than falling back to the locale.
        if (manager == null) {
            return;
        }
        simCountry = manager.getSimCountryIso().toUpperCase(Locale.US);
        // An empty SIM ISO falls back to the default locale's country; for example, with no SIM
        // and a default locale of en_US, simCountry becomes "US".
        if (TextUtils.isEmpty(simCountry)) {
            Locale locale = Locale.getDefault();
            simCountry = locale.getCountry().toUpperCase(Locale.US);
        }
    }

    private static void loadChannel() {
        // Any failure here, Errors included, keeps the "zenberia" default and does not fail class
        // initialization.
        try {
            ChannelInfo channelInfo = ChannelReader.read(SuperBoostApplication.getAppContext());
            if (channelInfo != null) {
                String ch = channelInfo.getChannel();
                // A null channel keeps the default, so channel is never set to null here.
                if (ch != null) {
                    channel = ch;
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public static boolean isLayoutRtl() {
        return LayoutUtils.isLayoutRtl();
    }

    public static final int MAX_COUNT = 10;
    public static final String APP_NAME = "zenberia";

    /**
     * Paths are relative and built with the platform separator; on Android, LOG_DIR is APP_NAME
     * followed by "/log".
     */
    public interface StoragePaths {
        String ROOT_DIR = APP_NAME;
        String LOG_DIR = ROOT_DIR + File.separator + "log";
        String CRASH_DIR = ROOT_DIR + File.separator + "crash";
        String APK_DIR = ROOT_DIR + File.separator + "apk";
    }

    public interface TimeUnits {
        long MILLIS_PER_SECOND = 1000;
        long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
        long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
         */
        long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    }

    public interface SizeUnits {
        /**
         * 1024 × 1024 = 1,048,576 bytes.
         */
        long BYTES_PER_MB = 1024L * 1024L;
    }
}
