/*
 * Immutable value object for four network flags, compared and hashed by value.
 */
package bs.state;

/** The state of the active network. */
public final class NetworkState {

    private final boolean connected;
    private final boolean validated;
    private final boolean metered;
    private final boolean notRoaming;

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isValidated() {
        return validated;
    }

    public boolean isMetered() {
        return metered;
    }

    public boolean isNotRoaming() {
        return notRoaming;
    }

    /**
     * Equal only when all four flags match; null or an object of another type is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetworkState)) {
            return false;
        }
        NetworkState other = (NetworkState) o;
        return connected == other.connected && validated == other.validated && metered == other.metered
                && notRoaming == other.notRoaming;
    }

    @Override
    public int hashCode() {
        // Each flag owns one bit, so every combination gets its own code from 0 to 15, consistent
        // with equals. For example, connected and metered alone give 1 + 4 = 5.
        return (connected ? 1 : 0) + (validated ? 2 : 0) + (metered ? 4 : 0) + (notRoaming ? 8 : 0);
    }
}
