/*
 * Watches the shared battery-not-low value from Trackers and, for work specs that require a
 * battery that is not low, reports the constraint as unmet whenever that value is false.
 */
package bs.constraint;

import android.content.Context;

import app.executor.TaskExecutor;
import bs.model.WorkSpec;
import bs.tracker.Trackers;

public class BatteryNotLowController extends ConstraintController<Boolean> {

    public BatteryNotLowController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getBatteryNotLowTracker());
    }

    @Override
    boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow();
    }

    @Override
    boolean isValueConstrained(Boolean value) {
        return !value;
    }
}
