/*
 * Watches the shared storage-not-low value from Trackers and, for work specs requiring storage
 * that is not low, reports the constraint as unmet whenever that value is false.
 */
package bs.constraint;

import android.content.Context;

import app.executor.TaskExecutor;
import bs.model.WorkSpec;
import bs.tracker.Trackers;

public class StorageNotLowController extends ConstraintController<Boolean> {
    public StorageNotLowController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getStorageNotLowTracker());
    }

    @Override
    boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.requiresStorageNotLow();
    }

    @Override
    boolean isValueConstrained(Boolean value) {
        return !value;
    }
}
