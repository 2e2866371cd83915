/*
 * Builds and shows a ChoiceDialog in a started Activity, cancels it, and checks that both
 * listeners given to the builder were called.
 */
package ads2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The single-choice dialog built by its builder. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {

    @Test
    public void theBuildersCancelAndDismissListenersHearTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flags sit in a one-element-per-flag array so the lambdas can set them.
        final boolean[] heard = {false, false};
        ChoiceDialog dialog = new ChoiceDialog.Builder(activity)
                .setOnCancelListener(d -> heard[0] = true)
                .setOnDismissListener(d -> heard[1] = true)
                .show();

        dialog.cancel();
        // Dialog cancel and dismiss callbacks are delivered as main-looper messages, so the looper
        // must run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard[0]);
        assertTrue(heard[1]);
    }
}
