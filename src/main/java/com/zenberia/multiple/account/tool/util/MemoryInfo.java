/*
 * Reads MemTotal from /proc/meminfo and reports it in megabytes or as a rounded text size.
 */
package com.zenberia.multiple.account.tool.util;

import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.FileUtils;

public class MemoryInfo {
    static final String PROC_MEMINFO_PATH = "/proc/meminfo";
    static final String MEM_TOTAL_KEY = "MemTotal:";
    static final String MEM_FREE_KEY = "MemFree:";

    public static int getTotalMemoryMb() {
        long total = 0;

        try {
            String meminfo = FileUtils.grepFirstLine(PROC_MEMINFO_PATH, MEM_TOTAL_KEY);
            if (!TextUtils.isEmpty(meminfo)) {
                // Takes the number between the colon and 'kB'. 'MemTotal: 3809256 kB' gives 3719
                // MB after integer division; any failure leaves the total at 0.
                String totalKb = meminfo.substring(meminfo.indexOf(':') + 1, meminfo.indexOf("kB"));
                total = Long.parseLong(totalKb.trim());
            }

        } catch (Throwable ignored) {
        }

        return (int) (total / 1024);
    }

    public static String getTotalMemoryText() {
        int totalMemoryMb = getTotalMemoryMb();
        // Below 768 MB the text is in megabytes, 768 to 1023 shows as '1G', and larger sizes use
        // two decimals, so 3719 gives '3.63G'.
        if (totalMemoryMb < 768) {
            return totalMemoryMb + "M";

        } else if (totalMemoryMb < 1024) {
            return "1G";

        } else {
            return String.format("%.2fG", totalMemoryMb / 1024f);
        }
    }
}
