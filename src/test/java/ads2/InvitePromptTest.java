/*
 * Drives the main screen's invite prompt from a share config fetched from the support rule's
 * server. fetchShareConfig serves the launch threshold and the interval in days, then posts the
 * config module request. The tests then count launches, open MainActivity and look for a showing
 * InviteDialog. They also check the ShareManager conditions that block the prompt.
 */
package ads2;

import static ads2.UpdateShareTestSupport.openMain;
import static ads2.UpdateShareTestSupport.showing;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenberia.multiple.account.tool.MainActivity;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InvitePromptTest {
    @Rule
    public UpdateShareTestSupport support = new UpdateShareTestSupport();

    private void fetchShareConfig(int launches, int days) throws Exception {
        support.startServer(new JSONObject().put("getGuojiShareConfig",
                new JSONObject().put("pop_threshold", launches).put("open_interval_days", days)));
        // The post must succeed before the threshold and interval apply.
        assertTrue(ModuleClient.getInstance().postModules(
                Collections.<ModuleRequest>singletonList(new ShareManager.ShareConfigCallback())));
    }

    @Test
    public void theMainScreenInvitesAfterTheConfiguredLaunchesOncePerInterval() throws Exception {
        fetchShareConfig(3, 7);
        LaunchHooks.afterLaunchRequest();
        LaunchHooks.afterLaunchRequest();
        // Two launches are below the threshold of 3, so the main screen shows nothing.
        openMain().pause().stop().destroy();
        assertNull(showing(InviteDialog.class));

        LaunchHooks.afterLaunchRequest();
        ActivityController<MainActivity> main = openMain();
        // The third launch reaches the threshold, so the prompt shows.
        InviteDialog dialog = showing(InviteDialog.class);
        // The button hands the share to the ad module (Va.call "share_text_content"), whose
        // actions are hidden strings: the share itself stops there.
        dialog.findViewById(R.id.btn_invite).performClick();
        // Clicking invite dismisses the dialog.
        assertFalse(dialog.isShowing());
        main.pause().stop().destroy();

        main = openMain();
        // Within the 7-day interval, the prompt does not show again.
        assertNull(showing(InviteDialog.class));
        main.pause().stop().destroy();
        // Moving the last open back 7 days lets the interval pass, so the next open shows the
        // prompt.
        PrefHelper.putLong("key_share_open_last_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7));
        openMain();
        assertNotNull(showing(InviteDialog.class));
    }

    @Test
    public void noInviteWhileAnotherDialogShowsOrOnceShared() throws Exception {
        fetchShareConfig(1, 0);
        AppPrefs.recordAppLaunch();
        // An active ad blocks the prompt even with the threshold met.
        AppPrefs.setAdActive(true);
        assertFalse(ShareManager.shouldShowShareDialog());
        AppPrefs.setAdActive(false);
        assertTrue(ShareManager.shouldShowShareDialog());
        // Once the share dialog is marked as shown, the prompt stays off.
        AppPrefs.setShareDialogShow(true);
        assertFalse(ShareManager.shouldShowShareDialog());
    }
}
