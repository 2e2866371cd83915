// Stand-in for the virtual engine's record of an installed clone: package, the APK it runs from,
// user id, install flags and the version read from the host at install.
// j: 1 = the clone runs from the host's own APK (installed with flag 32), 0 = from a copied APK.
// l: ABI mode of the copy, 0 = the host's; o: the copy fits the host's ABI, which always holds
// here since the host itself runs the package.
package com.lody.virtual.server.pm;

public class PackageSetting {
    public String packageName;
    public String apkPath;
    public int userId;
    public int flags;
    public int versionCode;
    public int j;
    public int l;
    public boolean o = true;

    public PackageSetting(String packageName, String apkPath, int userId, int flags, int versionCode) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.userId = userId;
        this.flags = flags;
        this.versionCode = versionCode;
        this.j = (flags & 32) != 0 ? 1 : 0;
    }
}
