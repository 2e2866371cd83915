// Stand-in for the virtual engine's stub settings: b = package name of the 32-bit plugin.
package com.lody.virtual.client.stub;

public class b {
    public static String b = "com.zenberia.multiple.account.tool.addon.arm32";
}
