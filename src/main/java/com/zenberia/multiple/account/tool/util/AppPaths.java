package com.zenberia.multiple.account.tool.util;

/**
 * The folder the app keeps its shared files under.
 */
public class AppPaths {
    public static String basePath = StoragePaths.STORAGE_ROOT;
}
