// Stand-in for the virtual engine's client of a clone process. No clone runs in this process, so
// there is no current package.
package com.lody.virtual.client;

public class d {
    private static final d INSTANCE = new d();

    public static d get() {
        return INSTANCE;
    }

    public String getCurrentPackage() {
        return null;
    }

    public String getCurrentPackageVersion() {
        return null;
    }
}
