/*
 * Drives BatteryChargingController and NetworkUnmeteredController with system broadcasts and
 * records their Callback reports as strings in events. Each test first sets the sticky battery
 * state or the active network, then creates the controller, sets its callback, and passes work
 * specs to replace. Only specs that carry the controller's constraint are tracked and named in
 * reports. Later changes arrive as broadcasts that take effect once the main looper is idled, and
 * reset stops any further reports.
 */
package bs.constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.work.Constraints;
import androidx.work.NetworkType;

import app.executor.TaskExecutor;
import app.executor.TaskExecutorImpl;
import bs.model.WorkSpec;
import bs.tracker.Trackers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ConstraintControllersTrackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback reports in arrival order, as "met [ids]" or "not met [ids]", so a test can compare
     * the latest entry.
     */
    private final List<String> events = new ArrayList<>();
    private final ConstraintController.Callback callback = new ConstraintController.Callback() {
        @Override
        public void onConstraintMet(List<String> workSpecIds) {
            events.add("met " + workSpecIds);
        }

        @Override
        public void onConstraintNotMet(List<String> workSpecIds) {
            events.add("not met " + workSpecIds);
        }
    };
    private TaskExecutor executor;

    @Before
    public void setUp() throws Exception {
        // Trackers keeps a static instance. Clearing it before each test stops state from an
        // earlier test carrying over into the next.
        Field instance = Trackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Runs each task on the calling thread, so tracker work happens inside the call that
        // schedules it and the first report arrives before replace returns.
        executor = new TaskExecutorImpl(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    private static WorkSpec spec(String id, NetworkType network, boolean charging) {
        // Only the network type and the charging flag vary; the other two boolean arguments are
        // always false.
        return new WorkSpec(id, new Constraints(network, charging, false, false));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastEvent() {
        return events.get(events.size() - 1);
    }

    @Test
    public void chargingControllerSaysMetOnceThePowerIsConnected() {
        // A sticky broadcast, so the discharging state is already current when the tracker starts,
        // before any live broadcast is sent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        BatteryChargingController controller = new BatteryChargingController(app, executor);
        controller.setCallback(callback);
        // Only a requires charging, so the first report names a alone and b is never constrained
        // by this controller.
        controller.replace(Arrays.asList(spec("a", null, true), spec("b", null, false)));
        assertEquals("not met [a]", lastEvent());
        assertTrue(controller.isWorkSpecConstrained("a"));
        assertFalse(controller.isWorkSpecConstrained("b"));

        // The controller reacts only after the main looper delivers the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals("met [a]", lastEvent());
        assertFalse(controller.isWorkSpecConstrained("a"));

        // After reset the controller must stay silent: a disconnect leaves the event count
        // unchanged.
        int told = events.size();
        controller.reset();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertEquals(told, events.size());
    }

    @Test
    public void unmeteredControllerFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An unmetered Wi-Fi connection is active before the controller starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkUnmeteredController controller = new NetworkUnmeteredController(app, executor);
        controller.setCallback(callback);
        // Only sync asks for an unmetered network. upload asks for any connection, so the reports
        // name sync alone.
        controller.replace(Arrays.asList(spec("sync", NetworkType.UNMETERED, false),
                spec("upload", NetworkType.CONNECTED, false)));
        assertEquals("met [sync]", lastEvent());

        // Switching to a mobile connection and announcing it turns sync to not met and leaves it
        // constrained.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("not met [sync]", lastEvent());
        assertTrue(controller.isWorkSpecConstrained("sync"));
    }
}
