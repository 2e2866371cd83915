// Stand-in for the channel record of an APK-channel reader library: the channel name the APK
// carries.
package support;

public final class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
