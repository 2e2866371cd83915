// Stand-in for the virtual engine's client of a clone process. No clone runs in this process, so
// there is no current package.
package com.lody.virtual.client;

public class VClientImpl {
    private static final VClientImpl INSTANCE = new VClientImpl();

    public static VClientImpl get() {
        return INSTANCE;
    }

    public String getCurrentPackage() {
        return null;
    }

    public String getCurrentPackageVersion() {
        return null;
    }
}
