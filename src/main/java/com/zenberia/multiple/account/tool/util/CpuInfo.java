/*
 * Reads a CPU name from a native library and tidies it, caching the raw and tidied strings in
 * static fields.
 */
package com.zenberia.multiple.account.tool.util;

import android.text.TextUtils;

import ads2.Logger;

public class CpuInfo {
    private static final String TAG = "cpuinfo";

    private static String cpuName;
    private static String rawCpuName;

    public static String getCpuName() {
        // An empty cache counts as unset, so when no name is found every call tries again.
        if(TextUtils.isEmpty(cpuName)) {
            cpuName = getRawCpuName();
            if(!TextUtils.isEmpty(cpuName)) {
                // For example, Foo(R) Bar(TM) CPU X1 @ 2.0GHz becomes Foo Bar(TM) CPU X1 @ 2.0GHz,
                // then Foo Bar X1 @ 2.0GHz, then Foo Bar X1.
                cpuName = cpuName.replaceFirst("\\s*\\(R\\)\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*@.*$", "");
            }
        }
        return cpuName;
    }

    public static String getRawCpuName() {
        if(TextUtils.isEmpty(rawCpuName)) {
            try {
                System.loadLibrary("cpuinfo_x86");
                rawCpuName = getIntelCpuName();
            } catch (Throwable e) {
                Logger.log(TAG, e);
            }
            if(!TextUtils.isEmpty(rawCpuName)) {
                rawCpuName = rawCpuName.trim();
            } else {
                rawCpuName = "";
            }
        }
        return rawCpuName;
    }

    private static native String getIntelCpuName();
}
