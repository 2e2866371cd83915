/*
 * Turns byte counts and CPU frequencies into short English strings.
 */
package com.zenberia.multiple.account.framework.utils;

import java.util.Locale;

public final class FormatUtils {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FormatUtils() {
    }

    /** A byte count in 1024 steps with two decimals, e.g. "1.50 GB". */
    public static String formatSize(long bytes) {
        return formatSize(bytes, true);
    }

    /** As formatSize(long); without decimals the value is rounded, e.g. "2 GB". */
    public static String formatSize(long bytes, boolean decimals) {
        double value = bytes;
        int unit = 0;
        // Division stops at TB, so larger values show as thousands of TB, and negative counts stay
        // in B. 1610612736 bytes divides three times to 1.5 and prints as GB.
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Without decimals, %.0f rounds half up, so 1.5 GB prints as "2 GB".
        return String.format(Locale.ENGLISH, decimals ? "%.2f %s" : "%.0f %s", value, SIZE_UNITS[unit]);
    }

    /** A frequency given in kHz, as /sys cpufreq reports it, e.g. "1.80 GHz". */
    public static String formatFrequency(long kiloHertz) {
        if (kiloHertz >= 1000000) {
            return String.format(Locale.ENGLISH, "%.2f GHz", kiloHertz / 1000000f);
        }
        // Below 1 GHz the division is integer, so 999999 kHz prints as 999 MHz.
        return String.format(Locale.ENGLISH, "%d MHz", kiloHertz / 1000);
    }
}
