/*
 * Polls a condition from the test thread while moving Robolectric's main looper on in step with
 * real time.
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that background threads hand to the main looper.
 */
public final class MainLooperPoll {
    private MainLooperPoll() {
    }

    /**
     * Runs the main looper, its clock moving on as the real one does, until the condition holds;
     * fails after about ten seconds.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out waiting");
            }
            // The real sleep lets other threads post work; idleFor then runs whatever falls due in
            // the next 10 ms of looper time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
