/*
 * Classifies packages as system ones and matches one fixed package name.
 */
package com.zenberia.multiple.account.tool.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

public class PackageUtils {

    public static boolean isSystemPackage(PackageInfo pkgInfo) {
        if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0)
            return true;
        // Uids at or below the system uid, including root's 0, count as system even without the
        // system flag.
        if ((pkgInfo.applicationInfo.uid <= Process.SYSTEM_UID))
            return true;
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isHuaweiIdPackage(String packageName) {
        return "com.huawei.hwid".equals(packageName);
    }
}
