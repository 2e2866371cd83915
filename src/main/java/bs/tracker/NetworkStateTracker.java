/*
 * Builds a NetworkState from the connectivity service: connected, validated, metered and not
 * roaming. Any connectivity broadcast makes it query the service again, so the contents of the
 * broadcast are never read.
 */
package bs.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import app.executor.TaskExecutor;
import bs.state.NetworkState;

/** The state of the active network, read again on each connectivity change. */
final class NetworkStateTracker extends ConstraintTracker<NetworkState> {

    private final ConnectivityManager connectivityManager;

    NetworkStateTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    NetworkState getInitialState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        boolean validated = false;
        // Validation is only checked on API 23 and later, where getActiveNetwork exists. Earlier
        // versions always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            validated = capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // With no active network, notRoaming is false, just as connected is.
        boolean notRoaming = info != null && !info.isRoaming();
        return new NetworkState(connected, validated, connectivityManager.isActiveNetworkMetered(), notRoaming);
    }

    @Override
    IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    NetworkState readState(Intent intent) {
        // Whether an unchanged network reaches listeners depends on NetworkState.equals, which
        // setState uses to drop repeats.
        return getInitialState();
    }
}
