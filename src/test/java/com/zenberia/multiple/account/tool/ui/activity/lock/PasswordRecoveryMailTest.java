/*
 * Drives the password recovery screen under Robolectric against a replacement server started per
 * test, after a lock is set through AppLockJourneyTest helpers. The first test runs the whole
 * path: a refused address, the mailed code, a wrong code, the right code, and then a new PIN typed
 * on the screen that the right code starts. The other two tests destroy the screen mid-flow and
 * check that the app carries on.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ads2.AppPrefs;
import common.LockSpUtil;
import server.ReplacementServer;
import server.ReplacementServerRule;

/**
 * Forgot password: the code goes out by mail through the servers' replacement, the mailed code
 * opens the reset, and a new PIN is set.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryMailTest {

    @Rule
    public final ReplacementServerRule servers = new ReplacementServerRule();

    @Test
    public void mailedCodeResetsThePin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLockDataManager data = AppLockDataManager.getInstance();
        data.setSettings(LockSpUtil.getAppLockSetting());
        AppLockJourneyTest.givenLock(2, "1-2-3-4");
        // Empty modules JSON; the test reads only the server's mail outbox.
        ReplacementServer server = servers.start("{}");

        // Opened with KEY_LOCK_FROM_OTHER_APP set, unlike openRecovery, which passes no extras.
        Intent start = new Intent(app, RetrievePwdActivity.class).putExtra(RetrievePwdActivity.KEY_LOCK_FROM_OTHER_APP, true);
        RetrievePwdActivity retrieve = Robolectric.buildActivity(RetrievePwdActivity.class, start).setup().get();
        AppLockJourneyTest.idle(0);
        TextView email = retrieve.findViewById(R.id.edit_email);
        email.setText("owner@mail");
        retrieve.findViewById(R.id.btn_confirm).performClick();
        // Nothing is mailed for the refused address: the outbox's first entry below holds the
        // second address.
        assertEquals(retrieve.getString(R.string.please_enter_valid_email), ShadowToast.getTextOfLatestToast());

        email.setText("owner@mail.example");
        retrieve.findViewById(R.id.btn_confirm).performClick();
        // Polls the main looper until the code field exists, and by then the mail is in the
        // outbox.
        ReplacementServerRule.until(() -> retrieve.findViewById(R.id.edit_code) != null);
        assertEquals("owner@mail.example", server.outbox().get(0).getString("email"));
        String code = server.outbox().get(0).getString("code");
        assertEquals(6, code.length());
        assertEquals("owner@mail.example", AppPrefs.getRetrieveEmail());

        TextView codeInput = retrieve.findViewById(R.id.edit_code);
        // Swaps the first character for another digit so the code cannot match: a leading 9
        // becomes 0 and anything else becomes 9, so 482913 turns into 982913.
        codeInput.setText((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        // The result shows only after the main looper is moved on 250 ms.
        AppLockJourneyTest.idle(250);
        assertEquals(retrieve.getString(R.string.verify_code_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(retrieve.isFinishing());
        codeInput.setText(code);
        AppLockJourneyTest.idle(250);
        assertTrue(retrieve.isFinishing());

        // This is the activity the right code started, taken from the application's queue and
        // built below as the PIN creator.
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertNotNull(reset);
        AppLockCreateActivity creator = Robolectric.buildActivity(AppLockCreateActivity.class, reset).setup().get();
        android.view.View pad = AppLockJourneyTest.lockView(creator);
        AppLockJourneyTest.type(pad, "2580");
        // Typed twice: once to enter the new PIN and once to confirm it.
        AppLockJourneyTest.type(pad, "2580");

        // Kept with dashes between the digits, the same form as the lock given at the start.
        assertEquals("2-5-8-0", data.getSecondaryPassword());
        assertTrue(creator.isFinishing());
        assertFalse(data.isLockActive());
    }

    /** The recovery screen as opened from the verify screen, with the lock set up earlier. */
    private ActivityController<RetrievePwdActivity> openRecovery() {
        AppLockDataManager.getInstance().setSettings(LockSpUtil.getAppLockSetting());
        AppLockJourneyTest.givenLock(2, "1-2-3-4");
        ActivityController<RetrievePwdActivity> controller = Robolectric.buildActivity(RetrievePwdActivity.class).setup();
        AppLockJourneyTest.idle(0);
        ((TextView) controller.get().findViewById(R.id.edit_email)).setText("owner@mail.example");
        controller.get().findViewById(R.id.btn_confirm).performClick();
        return controller;
    }

    @Test
    public void leavingWhileTheCodeIsMailedKeepsTheAppUp() throws Exception {
        ReplacementServer server = servers.start("{}");
        openRecovery().pause().stop().destroy();

        // Passes once the mailed code matches the one saved in AppPrefs, so the send and the save
        // both finish after the screen is gone; optString gives an empty string instead of
        // throwing when there is no code.
        ReplacementServerRule.until(() -> !server.outbox().isEmpty()
                && server.outbox().get(0).optString("code").equals(AppPrefs.getRetrieveEmailCode()));
    }

    @Test
    public void leavingRightAfterAWrongCodeKeepsTheAppUp() throws Exception {
        ReplacementServer server = servers.start("{}");
        ActivityController<RetrievePwdActivity> controller = openRecovery();
        ReplacementServerRule.until(() -> controller.get().findViewById(R.id.edit_code) != null);
        String code = server.outbox().get(0).getString("code");

        ((TextView) controller.get().findViewById(R.id.edit_code)).setText((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        // Destroyed before the looper has run the wrong code's check.
        controller.pause().stop().destroy();
        AppLockJourneyTest.idle(250);

        // The latest toast is still the send-success one, so no mismatch toast came after the
        // destroy.
        assertEquals(controller.get().getString(R.string.send_email_success), ShadowToast.getTextOfLatestToast());
    }
}
