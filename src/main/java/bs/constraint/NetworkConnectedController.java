package bs.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import app.executor.TaskExecutor;
import bs.model.WorkSpec;
import bs.tracker.Trackers;

public class NetworkConnectedController extends ConstraintController<bs.state.NetworkState> {

    public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isValueConstrained(bs.state.NetworkState value) {
        final boolean notConnected = !value.isConnected();

        // On API 26 and above the network has to be both connected and validated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !value.isConnected() || !value.isValidated();
        }

        // Below API 26 only the connected state is checked.
        return notConnected;
    }
}
