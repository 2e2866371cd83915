// Stand-in for WorkManager's Constraints (androidx.work:work-runtime): what a work needs before it
// runs (a network type, charging, battery not low, storage not low).
package androidx.work;

/**
 * Has no requiresDeviceIdle, unlike WorkManager's Constraints.
 */
public final class Constraints {
    private final NetworkType requiredNetworkType;
    private final boolean requiresCharging;
    private final boolean requiresBatteryNotLow;
    private final boolean requiresStorageNotLow;

    public Constraints(NetworkType requiredNetworkType, boolean requiresCharging, boolean requiresBatteryNotLow,
            boolean requiresStorageNotLow) {
        this.requiredNetworkType = requiredNetworkType;
        this.requiresCharging = requiresCharging;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
    }

    public NetworkType getRequiredNetworkType() {
        return requiredNetworkType;
    }

    public boolean requiresCharging() {
        return requiresCharging;
    }

    public boolean requiresBatteryNotLow() {
        return requiresBatteryNotLow;
    }

    public boolean requiresStorageNotLow() {
        return requiresStorageNotLow;
    }
}
