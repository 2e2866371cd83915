// Stand-in for ExoPlayer's DataSource as repackaged in androidx.media2 (scrambled to g): B(i) opens
// the data a DataSpec names and returns its length, read fills a buffer (-1 at the end).
package androidx.media2.exoplayer.external.upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface g {
    long B(i dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    Uri getUri();

    Map<String, List<String>> getResponseHeaders();

    void close() throws IOException;
}
