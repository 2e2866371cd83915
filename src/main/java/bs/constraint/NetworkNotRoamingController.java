/*
 * Blocks work specs that need a network that is not roaming. From API 24 a spec is unmet if the
 * tracked network is disconnected or roaming. Below API 24 roaming is not checked: a warning is
 * logged on every evaluation and only connectivity decides.
 */
package bs.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import app.executor.TaskExecutor;
import bs.model.WorkSpec;
import bs.tracker.Trackers;

public class NetworkNotRoamingController extends ConstraintController<bs.state.NetworkState> {

    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isValueConstrained(bs.state.NetworkState value) {
        // Example: on API 23 a connected roaming network passes. On API 26 the same network
        // blocks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logger.get().a(
                    TAG,
                    "Not-roaming network constraint is not supported before API 24, only checking for "
                            + "connected state.");
            return !value.isConnected();
        }
        return !value.isConnected() || !value.isNotRoaming();
    }
}
