/*
 * Reports the bitness of the current process.
 */
package ads2;

import android.os.Build;

/**
 * Facts about the running process that the crash report and the engine choose by.
 */
public class DeviceInfo {

    /** True when this process runs 64-bit code. */
    public static boolean is64Bit() {
        // Process.is64Bit exists from API 23; older versions fall back on os.arch, where "aarch64"
        // counts as 64-bit and a missing property does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        }
        return System.getProperty("os.arch", "").contains("64");
    }
}
