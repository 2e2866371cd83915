/*
 * Reports the CPU family from the primary ABI and hands out one device id per process. The id is
 * worked out once under the class lock and then kept in a static field. The fallback chain is
 * ANDROID_ID, then a value in the default preferences file, then a new random value that is saved
 * there, so the id survives restarts but not a wipe of app data.
 */
package com.zenberia.multiple.account.tool.util;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import java.util.UUID;

/**
 * Facts about the device: its CPU family and a stable id that the servers know it by.
 */
public class DeviceUtils {
    private static final String MACHINE_ID_KEY = "sp_machine_id";

    /**
     * Cached result, empty until the first getMachineId call, and read and written only inside
     * that synchronized method.
     */
    private static String machineId;

    /** True when the primary ABI is x86 or x86_64. */
    public static boolean isX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        // Only the first entry counts, because SUPPORTED_ABIS lists the preferred ABI first; the
        // prefix test accepts both x86 and x86_64.
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }

    /**
     * The device's ANDROID_ID, or, where the device has none, an id made once and kept in the
     * preferences. Never null.
     */
    public static synchronized String getMachineId() {
        if (TextUtils.isEmpty(machineId)) {
            String id = Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = PrefHelper.getString(MACHINE_ID_KEY, "");
                if (TextUtils.isEmpty(id)) {
                    // Example: a UUID string is 36 characters including four hyphens; removing
                    // them leaves 32 hex digits, and the first 16 are kept.
                    id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    PrefHelper.putString(MACHINE_ID_KEY, id);
                }
            }
            machineId = id;
        }
        return machineId;
    }
}
