/*
 * Ties one shared tracker to the work specs a subclass deems relevant. replace() rebuilds the id
 * list and keeps this controller subscribed to the tracker only while that list is non-empty. Each
 * tracker update lands in onConstraintChanged, which stores the value and tells the callback
 * whether the listed specs are met. Subclasses decide which specs are relevant and which values
 * block work.
 */
package bs.constraint;

import bs.model.WorkSpec;
import bs.state.ConstraintListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ConstraintController<T> implements ConstraintListener<T> {

    private bs.tracker.ConstraintTracker<T> tracker;

    private final List<String> workSpecIds = new ArrayList<>();

    private T lastValue;

    private Callback callback;

    ConstraintController(bs.tracker.ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    /**
     * Stays silent when there are no ids or no callback. Until the tracker delivers a value, a
     * notification reports not met. The callback receives this controller's own id list, which
     * later replace or reset calls clear.
     */
    private void notifyCallback() {
        if (workSpecIds.isEmpty() || callback == null) {
            return;
        }

        if (lastValue == null || isValueConstrained(lastValue)) {
            callback.onConstraintNotMet(workSpecIds);
        } else {
            callback.onConstraintMet(workSpecIds);
        }
    }

    @Override
    public void onConstraintChanged(T newValue) {
        lastValue = newValue;
        notifyCallback();
    }

    /**
     * Here a missing value means not constrained. The result is true only once a value exists,
     * that value blocks, and the id is listed.
     */
    public boolean isWorkSpecConstrained(String workSpecId) {
        return lastValue != null && isValueConstrained(lastValue) && workSpecIds.contains(workSpecId);
    }

    public void replace(List<WorkSpec> taskList) {
        workSpecIds.clear();

        for (WorkSpec workSpec : taskList) {
            if (isRelevant(workSpec)) {
                workSpecIds.add(workSpec.id);
            }
        }

        if (workSpecIds.isEmpty()) {
            tracker.removeListener(ConstraintController.this);
        } else {
            tracker.addListener(ConstraintController.this);
        }

        notifyCallback();
    }

    /**
     * Drops all ids and unsubscribes but sends no callback. It does nothing when the list is
     * already empty.
     */
    public void reset() {
        if (!workSpecIds.isEmpty()) {
            workSpecIds.clear();
            tracker.removeListener(ConstraintController.this);
        }
    }

    public void setCallback(Callback callback) {
        if (this.callback != callback) {
            this.callback = callback;
            notifyCallback();
        }
    }

    abstract boolean isRelevant(WorkSpec workSpec);

    abstract boolean isValueConstrained(T value);

    public interface Callback {
        void onConstraintMet(List<String> workSpecIds);

        void onConstraintNotMet(List<String> workSpecIds);
    }
}
