// Stand-in for ExoPlayer's upstream Loader as repackaged in androidx.media2: only its Loadable
// interface, scrambled to e, with a() = cancelLoad and b() = load.
package androidx.media2.exoplayer.external.upstream;

import java.io.IOException;

public final class Loader {
    public interface e {
        void a();

        void b() throws IOException, InterruptedException;
    }
}
