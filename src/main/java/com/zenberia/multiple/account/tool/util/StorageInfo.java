/*
 * Wraps StatFs and turns any failure into 0, so callers can't tell an unreadable path from one
 * with no free space.
 */
package com.zenberia.multiple.account.tool.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free and total space of the file systems the app writes to.
 */
public class StorageInfo {

    /** Bytes free for the app under the path, or 0 when the path can't be read. */
    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }

    /** Total bytes of the internal data partition. */
    public static long getTotalStorage() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Throwable e) {
            return 0;
        }
    }
}
