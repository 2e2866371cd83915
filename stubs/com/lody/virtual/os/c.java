// Stand-in for the virtual engine's environment paths: a(pkg) = the APK file a clone runs from.
package com.lody.virtual.os;

import com.lody.virtual.client.core.VirtualCore;

import java.io.File;

public class c {
    public static File a(String packageName) {
        return new File(VirtualCore.get().getPackageSetting(packageName).apkPath);
    }
}
