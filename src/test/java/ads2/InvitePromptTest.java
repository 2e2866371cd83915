package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class InvitePromptTest {
    @Rule
    public UpdateShareTestSupport support = new UpdateShareTestSupport();

    private void fetchShareConfig(int launches, int days) throws Exception {
        support.startServer(new JSONObject().put("getGuojiShareConfig",
                new JSONObject().put("pop_threshold", launches).put("open_interval_days", days)));
        assertTrue(ModuleClient.getInstance().postModules(
                Collections.<ModuleRequest>singletonList(new ShareManager.ShareConfigCallback())));
    }

    @Test
    public void invitePromptAfterConfiguredLaunchesOncePerIntervalAndItsButtonShares() throws Exception {
        fetchShareConfig(3, 7);
        AppPrefs.recordAppLaunch();
        AppPrefs.recordAppLaunch();
        assertFalse(ShareManager.shouldShowShareDialog());
        AppPrefs.recordAppLaunch();
        assertTrue(ShareManager.shouldShowShareDialog());

        // as MainActivity.checkShareDialog
        AtomicInteger invites = new AtomicInteger();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InviteDialog dialog = new InviteDialog(activity, invites::incrementAndGet);
        dialog.show();
        AppPrefs.markShareDialogShown();
        assertFalse(ShareManager.shouldShowShareDialog());

        dialog.findViewById(R.id.btn_invite).performClick();
        assertEquals(1, invites.get());
        assertFalse(dialog.isShowing());

        PrefHelper.putLong("key_share_open_last_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7));
        assertTrue(ShareManager.shouldShowShareDialog());
    }

    @Test
    public void noInviteWhileAnotherDialogShowsOrOnceShared() throws Exception {
        fetchShareConfig(1, 0);
        AppPrefs.recordAppLaunch();
        AppPrefs.setAdActive(true);
        assertFalse(ShareManager.shouldShowShareDialog());
        AppPrefs.setAdActive(false);
        assertTrue(ShareManager.shouldShowShareDialog());
        AppPrefs.setShareDialogShow(true);
        assertFalse(ShareManager.shouldShowShareDialog());
    }
}
