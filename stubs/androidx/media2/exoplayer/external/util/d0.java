// Stand-in for ExoPlayer's Util as repackaged in androidx.media2 (scrambled to d0):
// j(dataSource) = closeQuietly.
package androidx.media2.exoplayer.external.util;

import androidx.media2.exoplayer.external.upstream.g;

import java.io.IOException;

public final class d0 {
    public static void j(g dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException e) {
            // Closing quietly: the load has already ended.
        }
    }
}
