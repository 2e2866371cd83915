/*
 * Blocks work specs that need a metered network. From API 26 a spec is unmet unless the tracked
 * network is both connected and metered. Below API 26 metering is not checked: a warning is logged
 * on each evaluation and only connectivity decides.
 */
package bs.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import app.executor.TaskExecutor;
import bs.model.WorkSpec;
import bs.tracker.Trackers;

public class NetworkMeteredController extends ConstraintController<bs.state.NetworkState> {
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");


    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    boolean isValueConstrained(bs.state.NetworkState value) {
        // Example: on API 23 any connected network passes, whether metered or not. On API 29 a
        // connected unmetered network is blocked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.get().a(
                    TAG,
                    "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !value.isConnected();
        }
        return !value.isConnected() || !value.isMetered();
    }
}
