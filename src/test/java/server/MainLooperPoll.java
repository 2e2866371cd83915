package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work that background threads hand to the main looper.
 */
public final class MainLooperPoll {
    private MainLooperPoll() {
    }

    /** Runs the main looper's due tasks until the condition holds; fails after about ten seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
