// Stand-in for com.android.support:multidex: on a runtime that loads every dex itself there is
// nothing to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    /**
     * Empty, unlike the library, which loads secondary dex files on runtimes older than API 21.
     */
    public static void install(Context context) {
    }
}
