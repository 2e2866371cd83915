/*
 * Every lookup goes through the context stored in AppContext, so init must come first. Queries
 * about this package share getOwnPackageInfo, which turns a failed lookup into null so that each
 * caller can return an empty default.
 */
package com.zenberia.multiple.account.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Facts about this app's package and the packages installed on the device.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    private static Context context() {
        return AppContext.get();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    private static PackageInfo getOwnPackageInfo(int flags) {
        try {
            return context().getPackageManager().getPackageInfo(getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getOwnPackageInfo(0);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getOwnPackageInfo(0);
        // Only the legacy int versionCode is read.
        return info == null ? 0 : info.versionCode;
    }

    /** The package that installed this app (the store), or "" when unknown. */
    public static String getInstallReferrer() {
        String installer = context().getPackageManager().getInstallerPackageName(getPackageName());
        return installer == null ? "" : installer;
    }

    /** MD5 of this app's signing certificate in hex, or "" when there is none. */
    public static String getSignature() {
        PackageInfo info = getOwnPackageInfo(PackageManager.GET_SIGNATURES);
        // Only the first certificate is hashed, so an app signed with several keys is identified
        // by whichever comes first in the array.
        Signature[] signatures = info == null ? null : info.signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        // The hash is lower-case hex from CryptoUtils.md5.
        return CryptoUtils.md5(signatures[0].toByteArray());
    }

    public static boolean isInstalled(String packageName) {
        // A null name is answered false without asking the package manager.
        if (packageName == null) {
            return false;
        }
        try {
            // Whether the package exists is decided by whether the lookup throws. Flags 0 ask for
            // no extra data.
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
