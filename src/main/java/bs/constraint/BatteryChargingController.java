/*
 * Watches the shared battery-charging value from Trackers and, for work specs that require
 * charging, reports the constraint as unmet whenever that value is false.
 */
package bs.constraint;

import android.content.Context;

import app.executor.TaskExecutor;
import bs.model.WorkSpec;
import bs.tracker.Trackers;

public class BatteryChargingController extends ConstraintController<Boolean> {

    public BatteryChargingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getBatteryChargingTracker());
    }

    @Override
    boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging();
    }

    @Override
    boolean isValueConstrained(Boolean value) {
        return !value;
    }
}
