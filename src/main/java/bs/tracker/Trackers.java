/*
 * Holds one tracker per device state for the whole process, all built together on the first
 * getInstance call. Because they are shared, every listener of a state sits behind one broadcast
 * receiver and sees the same current value.
 */
package bs.tracker;

import android.content.Context;

import app.executor.TaskExecutor;
import bs.state.NetworkState;

/** The one tracker of each device state that constraints wait for. */
public final class Trackers {

    private static Trackers instance;

    private final ConstraintTracker<Boolean> batteryChargingTracker;
    private final ConstraintTracker<Boolean> batteryNotLowTracker;
    private final ConstraintTracker<NetworkState> networkStateTracker;
    private final ConstraintTracker<Boolean> storageNotLowTracker;

    private Trackers(Context context, TaskExecutor taskExecutor) {
        // The trackers keep only the application context of what they are given, so any Context
        // works here.
        batteryChargingTracker = new BatteryChargingTracker(context, taskExecutor);
        batteryNotLowTracker = new BatteryNotLowTracker(context, taskExecutor);
        networkStateTracker = new NetworkStateTracker(context, taskExecutor);
        storageNotLowTracker = new StorageNotLowTracker(context, taskExecutor);
    }

    /**
     * Only the first call's context and executor are used. Later arguments are ignored, so every
     * tracker posts to the executor given first.
     */
    public static synchronized Trackers getInstance(Context context, TaskExecutor taskExecutor) {
        if (instance == null) {
            instance = new Trackers(context, taskExecutor);
        }
        return instance;
    }

    public ConstraintTracker<Boolean> getBatteryChargingTracker() {
        return batteryChargingTracker;
    }

    public ConstraintTracker<Boolean> getBatteryNotLowTracker() {
        return batteryNotLowTracker;
    }

    public ConstraintTracker<NetworkState> getNetworkStateTracker() {
        return networkStateTracker;
    }

    public ConstraintTracker<Boolean> getStorageNotLowTracker() {
        return storageNotLowTracker;
    }
}
