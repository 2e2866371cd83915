/*
 * Turns the virtual engine's record of a cloned package into a PackageInfo, so callers see what
 * the clone was installed as for a given user rather than the host's copy. Its one instance is
 * reached through getInstance.
 */
package ads2;

import android.content.pm.PackageInfo;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.server.pm.PackageSetting;

/**
 * Package queries answered by the virtual engine: what a clone was installed as, as opposed to
 * the host's current copy of the package.
 */
public class PackageQueryHelper {
    private static final PackageQueryHelper INSTANCE = new PackageQueryHelper();

    private PackageQueryHelper() {
    }

    public static PackageQueryHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The clone's package info for that user, or null when there is no such clone. The engine
     * keeps the package name and version; flags asks for nothing more here.
     */
    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        // The lookup is per user, so a package cloned for user 0 but not for user 10 gives null
        // when asked with userId 10.
        PackageSetting setting = VirtualCore.get().getPackageSetting(packageName, userId);
        if (setting == null) {
            return null;
        }
        // Only packageName and versionCode are filled in. Every other PackageInfo field keeps its
        // default.
        PackageInfo info = new PackageInfo();
        info.packageName = setting.packageName;
        info.versionCode = setting.versionCode;
        return info;
    }
}
