// Stand-in for the virtual engine's environment paths: getPackageResourcePath(pkg) is the APK file
// a clone runs from.
package com.lody.virtual.os;

import com.lody.virtual.client.core.VirtualCore;

import java.io.File;

public class VEnvironment {
    public static File getPackageResourcePath(String packageName) {
        return new File(VirtualCore.get().getPackageSetting(packageName).apkPath);
    }
}
