/*
 * Blocks work specs requiring an unmetered network. A spec is unmet when the tracked network is
 * disconnected or metered, with no API-level split.
 */
package bs.constraint;

import android.content.Context;

import androidx.work.NetworkType;

import app.executor.TaskExecutor;
import bs.model.WorkSpec;
import bs.tracker.Trackers;

public class NetworkUnmeteredController extends ConstraintController<bs.state.NetworkState> {

    public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED;
    }

    @Override
    boolean isValueConstrained(bs.state.NetworkState value) {
        // A connected metered network therefore blocks, as does any disconnected one.
        return !value.isConnected() || value.isMetered();
    }
}
