// Stand-in for an APK-channel reader library (the channel is written into the APK's signing block
// by the release tooling). This build writes no channel, so read answers none and callers keep
// their default.
package support;

import android.content.Context;

public final class ChannelReader {
    private ChannelReader() {
    }

    public static ChannelInfo read(Context context) {
        return null;
    }
}
