/*
 * Resets the same state before and after each test, so a test neither inherits state nor leaves it
 * behind. before() then backdates the recorded install time by one day. startBilling and idle let
 * a test run billing the way the app starts it and wait for the posted answers.
 */
package ads2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.base.AppInstallStats;
import com.zenberia.multiple.account.tool.util.ProcessInfo;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A rule that starts each VIP test as a fresh main process, and leaves none behind: no billing
 * connection, no VIP state held in memory and no purchase on the billing stand-in's account.
 */
public final class VipTestSupport extends ExternalResource {

    @Override
    protected void before() {
        reset();
        // The app's start has just recorded a fresh install, whose first minutes show no ads at
        // all; the ad rules in VIP tests are those of a day later.
        PrefHelper.putLong(AppInstallStats.KEY_INSTALL_TIME, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1), AppInstallStats.PREF_FILE_APP);
    }

    @Override
    protected void after() {
        reset();
    }

    private static void reset() {
        // Main-looper work posted by the last billing run is delivered first, so it cannot land on
        // the fresh managers created after the reset.
        idle();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The process type is detected again, so code that checks for the main process treats the
        // test process as main.
        ProcessInfo.detectProcessType(app);
        try {
            // With the instances nulled, the next getInstance calls build new managers.
            staticField(PayManager.class, "instance").set(null, null);
            staticField(VipStatusManager.class, "instance").set(null, null);
            ((List<?>) staticField(com.google.billing.a.class, "purchases").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the rule at once instead of silently leaving state
            // in place.
            throw new IllegalStateException(e);
        }
    }

    /** Billing as the app starts it; the stand-in's answers are delivered. */
    public static void startBilling() {
        PayManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Billing answers are delivered through the main looper, so idling delivers them before
        // the test asserts.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field staticField(Class<?> type, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on that class itself; setAccessible lets
        // private static fields be read and written.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
