// Stand-in for the virtual engine's stub settings: PACKAGE_NAME_32BIT = package name of the 32-bit
// plugin.
package com.lody.virtual.client.stub;

public class StubManifest {
    public static String PACKAGE_NAME_32BIT = "com.zenberia.multiple.account.tool.addon.arm32";
}
