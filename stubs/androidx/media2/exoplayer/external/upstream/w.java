// Stand-in for ExoPlayer's StatsDataSource as repackaged in androidx.media2 (scrambled to w): wraps a
// DataSource and counts what it reads. a() = bytes read, b() = last opened Uri, c() = last
// response headers.
package androidx.media2.exoplayer.external.upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class w implements g {
    private final g dataSource;
    private long bytesRead;
    private Uri lastOpenedUri = Uri.EMPTY;
    private Map<String, List<String>> lastResponseHeaders = Collections.emptyMap();

    public w(g dataSource) {
        this.dataSource = dataSource;
    }

    public long a() {
        return bytesRead;
    }

    public Uri b() {
        return lastOpenedUri;
    }

    public Map<String, List<String>> c() {
        return lastResponseHeaders;
    }

    @Override
    public long B(i dataSpec) throws IOException {
        // Headers from the previous open stay until the new open returns, where ExoPlayer first
        // clears them to an empty map, so a failed open leaves the old ones here.
        lastOpenedUri = dataSpec.uri;
        long length = dataSource.B(dataSpec);
        // The wrapped source's uri is taken unchecked, where ExoPlayer asserts it is not null.
        lastOpenedUri = dataSource.getUri();
        lastResponseHeaders = dataSource.getResponseHeaders();
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = dataSource.read(buffer, offset, readLength);
        if (read != -1) {
            bytesRead += read;
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return dataSource.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return dataSource.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        dataSource.close();
    }
}
