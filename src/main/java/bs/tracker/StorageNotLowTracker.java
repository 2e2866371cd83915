/*
 * Reports true after a storage-ok broadcast and false after a storage-low one.
 */
package bs.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.executor.TaskExecutor;

/** Whether the device storage is not low. */
final class StorageNotLowTracker extends ConstraintTracker<Boolean> {

    StorageNotLowTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    Boolean getInitialState() {
        // The null receiver only fetches the last sticky storage broadcast. When none has been
        // sent, storage counts as not low. Otherwise the starting value is read from that
        // broadcast the same way as any later one.
        Intent last = appContext.registerReceiver(null, getIntentFilter());
        return last == null || readState(last);
    }

    @Override
    IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_OK);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        return filter;
    }

    @Override
    Boolean readState(Intent intent) {
        return Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction());
    }
}
