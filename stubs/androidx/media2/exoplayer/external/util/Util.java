// Stand-in for ExoPlayer's Util as repackaged in androidx.media2, under its plain name: SDK_INT.
package androidx.media2.exoplayer.external.util;

import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
