/*
 * Reports whether the battery is not low. It reads the sticky battery broadcast at first, then the
 * okay and low broadcasts.
 */
package bs.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.executor.TaskExecutor;

/** Whether the battery is not low: above 15 %, or of unknown state. */
final class BatteryNotLowTracker extends ConstraintTracker<Boolean> {

    BatteryNotLowTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    Boolean getInitialState() {
        Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return true;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is compared with 15 % of the scale. With scale 100, level 15 is low because 15
        // > 15.0 fails, and level 16 is not. Missing extras leave level and scale at -1, and -1 >
        // -0.15 is false.
        return status == BatteryManager.BATTERY_STATUS_UNKNOWN || level > scale * 0.15f;
    }

    @Override
    IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        return filter;
    }

    @Override
    Boolean readState(Intent intent) {
        // Low gives false and okay gives true; the value is never null.
        return Intent.ACTION_BATTERY_OKAY.equals(intent.getAction());
    }
}
