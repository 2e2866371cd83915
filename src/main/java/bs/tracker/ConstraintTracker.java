/*
 * Shared base of the device-state trackers: a subclass names its broadcasts, reads its starting
 * value and maps each broadcast to a value. The first addListener reads the starting value and
 * registers the receiver, and the last removeListener unregisters it. In between, each broadcast
 * goes through setState, which drops unchanged values and hands new ones to a snapshot of the
 * listeners on the main thread. All listener and state access holds the instance lock.
 */
package bs.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.executor.TaskExecutor;
import bs.state.ConstraintListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks one device state from the system broadcasts that tell of it, while anyone listens. A new
 * listener is told the current value at once; later changes reach every listener on the main
 * thread.
 */
public abstract class ConstraintTracker<T> {

    final Context appContext;
    private final TaskExecutor taskExecutor;
    /**
     * A linked set keeps listeners in the order they were added and ignores a second add of the
     * same one.
     */
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();
    private T currentState;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // registerReceiver is called without a handler, so broadcasts arrive here on the main
            // thread.
            setState(readState(intent));
        }
    };

    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public synchronized void addListener(ConstraintListener<T> listener) {
        // A listener already present is neither told again nor counted twice.
        if (!listeners.add(listener)) {
            return;
        }
        if (listeners.size() == 1) {
            // The starting value is read afresh each time the listener count goes from zero to
            // one, which replaces any value left from an earlier round of tracking.
            currentState = getInitialState();
            appContext.registerReceiver(receiver, getIntentFilter());
        }
        // This first value is given on the calling thread, unlike later changes, which come
        // through the main-thread executor.
        listener.onConstraintChanged(currentState);
    }

    public synchronized void removeListener(ConstraintListener<T> listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            appContext.unregisterReceiver(receiver);
        }
    }

    private synchronized void setState(final T newState) {
        // Null means the broadcast told nothing, and an equal value is not a change.
        if (newState == null || newState.equals(currentState)) {
            return;
        }
        currentState = newState;
        // The copy fixes who is told, so listeners added or removed before the posted task runs do
        // not change this delivery.
        final List<ConstraintListener<T>> toTell = new ArrayList<>(listeners);
        taskExecutor.getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (ConstraintListener<T> listener : toTell) {
                    listener.onConstraintChanged(newState);
                }
            }
        });
    }

    /** The value when tracking starts. */
    abstract T getInitialState();

    /** The broadcasts that tell of a change. */
    abstract IntentFilter getIntentFilter();

    /** The value one of those broadcasts tells, or null when it tells none. */
    abstract T readState(Intent intent);
}
