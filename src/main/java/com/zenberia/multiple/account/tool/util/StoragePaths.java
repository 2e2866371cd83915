/*
 * The paths are fixed once, when the class loads, from the external storage directory the platform
 * reports at that moment; for example, /storage/emulated/0 gives /storage/emulated/0/zenberia/apk.
 */
package com.zenberia.multiple.account.tool.util;

import android.os.Environment;

import java.io.File;

/**
 * Absolute folders of the app on external storage: the app's root, downloaded APKs and the cache.
 */
public class StoragePaths {
    public static final String STORAGE_ROOT = new File(Environment.getExternalStorageDirectory(), "zenberia").getAbsolutePath();
    public static final String APK_DOWNLOAD_DIR = STORAGE_ROOT + File.separator + "apk";
    public static final String CACHE_ROOT = STORAGE_ROOT + File.separator + "cache";
}
