/*
 * Reports true while the device charges or is full. The value starts from the last battery
 * broadcast and then follows power plug events.
 */
package bs.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.executor.TaskExecutor;

/** Whether the device is charging. */
final class BatteryChargingTracker extends ConstraintTracker<Boolean> {

    BatteryChargingTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    Boolean getInitialState() {
        // Registering a null receiver only returns the last sticky battery broadcast and leaves
        // nothing registered. Without such a broadcast the device counts as not charging.
        Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return filter;
    }

    @Override
    Boolean readState(Intent intent) {
        // Only the two plug actions arrive here, so a disconnect gives false. The result is never
        // null, so every change is passed on.
        return Intent.ACTION_POWER_CONNECTED.equals(intent.getAction());
    }
}
