// Stand-in for ExoPlayer's DataSpec as repackaged in androidx.media2 (scrambled to i): the
// location of the data to load.
package androidx.media2.exoplayer.external.upstream;

import android.net.Uri;

/**
 * Holds only the uri, unlike ExoPlayer's DataSpec, which also carries position, length, key and
 * flags.
 */
public final class i {
    public final Uri uri;

    public i(Uri uri) {
        this.uri = uri;
    }
}
