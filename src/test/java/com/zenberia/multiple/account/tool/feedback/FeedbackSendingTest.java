/*
 * Drives `FeedbackActivity` through its `submit` helper, which builds the screen, fills in message
 * and contact, and clicks send. With no contact, the text goes out by mail to activities that
 * `addMailApp` registers for `ACTION_SEND` with `message/rfc822`. A single mail app gets the
 * intent directly; several open `MailAppDialog` to choose from. With a contact, the feedback is
 * posted to the server run by `ReplacementServerRule`, or to a closed port to produce the failure
 * toast. The last test covers the confirmation shown when leaving with unsent text.
 */
package com.zenberia.multiple.account.tool.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ads2.AppPrefs;
import ads2.NetClient;
import server.ReplacementServer;
import server.ReplacementServerRule;

/**
 * The feedback screen: by mail through the host's mail apps when no contact is given, else to the
 * servers' replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SuperBoostApplication.class)
public class FeedbackSendingTest {
    private static final String MESSAGE = "Cloned apps lose their login after a restart";
    private static final String GMAIL = "com.google.android.gm";
    private static final String OTHER_MAIL = "com.example.mail";

    @Rule
    public final ReplacementServerRule servers = new ReplacementServerRule();

    /**
     * Gives the package a compose activity, a visible label and an `ACTION_SEND` filter for
     * `message/rfc822`, which the mail path looks for.
     */
    private static ComponentName addMailApp(String pkg, String label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = new ComponentName(pkg, pkg + ".ComposeActivity");
        shadowOf(pm).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("message/rfc822");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // Rethrown unchecked so the helper and its callers need no `throws` clause.
            throw new IllegalStateException(e);
        }
        shadowOf(pm).addIntentFilterForActivity(component, filter);
        return component;
    }

    private static FeedbackActivity submit(String message, String contact) {
        // `setup()` runs the activity to resumed, so its views can be found and clicked.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.editor)).setText(message);
        ((TextView) activity.findViewById(R.id.editor_contact)).setText(contact);
        activity.findViewById(R.id.btn_send).performClick();
        return activity;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shortMessageIsRefusedAndAGoodOneGoesToTheOnlyMailAppWithTheDeviceFooter() {
        ComponentName gmail = addMailApp(GMAIL, "Gmail");
        FeedbackActivity activity = submit("too short", "");
        // The refusal toast is formatted with 11, and no screen is started.
        assertEquals(activity.getString(R.string.feedback_lack_words, 11), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ((TextView) activity.findViewById(R.id.editor)).setText(MESSAGE);
        activity.findViewById(R.id.btn_send).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(gmail, mail.getComponent());
        assertArrayEquals(new String[]{"feedback@mailbox.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(MESSAGE + "\r\n"));
        assertTrue(text, text.contains("For fixing problem, please keep info below:"));
        assertTrue(text, text.contains("Android Version: "));
        // The footer ends with the version name followed by the version code in parentheses.
        assertTrue(text, text.endsWith("3.2.4(88)"));
    }

    @Test
    public void severalMailAppsAreOfferedInThePickerAndThePickedOneGetsTheMail() {
        addMailApp(GMAIL, "Gmail");
        addMailApp(OTHER_MAIL, "Example Mail");
        // This third package has the same mail filter, yet the picker lists only the other two, so
        // it is filtered out.
        addMailApp("com.example.notes", "Notes");
        submit(MESSAGE, "");
        // With more than one mail app, nothing starts until the user picks one.
        assertNull(nextStarted());

        MailAppDialog picker = (MailAppDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        GridView page = (GridView) ((ViewPager) picker.findViewById(R.id.view_pager)).getChildAt(0);
        assertEquals(2, page.getAdapter().getCount());
        MailAppInfo first = (MailAppInfo) page.getAdapter().getItem(0);
        MailAppInfo second = (MailAppInfo) page.getAdapter().getItem(1);
        // The order of the two entries is not fixed, so they are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList(GMAIL, OTHER_MAIL)), new HashSet<>(Arrays.asList(first.packageName, second.packageName)));
        TextView name = page.getAdapter().getView(1, null, page).findViewById(R.id.app_name);
        assertEquals(second.appName, name.getText().toString());

        // Picks position 1; the mail must go to exactly that entry's package and activity.
        page.performItemClick(null, 1, 0);
        Intent mail = nextStarted();
        assertEquals(new ComponentName(second.packageName, second.activityName), mail.getComponent());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(MESSAGE));
    }

    @Test
    public void withAContactTheFeedbackIsStoredByTheServerAndTheScreenCloses() throws Exception {
        addMailApp(GMAIL, "Gmail");
        ReplacementServer server = servers.start("{}");
        FeedbackActivity activity = submit(MESSAGE, "user@mail.example");
        // The sending tips stay visible while the request to the server is pending.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sending_tips).getVisibility());

        ReplacementServerRule.until(activity::isFinishing);
        assertEquals(activity.getString(R.string.feedback_suc), ShadowToast.getTextOfLatestToast());
        List<JSONObject> stored = server.feedback();
        assertEquals(1, stored.size());
        assertEquals(MESSAGE, stored.get(0).getString("message"));
        assertEquals("user@mail.example", stored.get(0).getString("contact"));
        assertEquals("user@mail.example", AppPrefs.getFeedbackContact());
        // Although Gmail is installed, the contact route sends no mail.
        assertNull(nextStarted());
    }

    @Test
    public void aFailedSendKeepsTheScreenWithTheFailureToast() throws Exception {
        int closedPort;
        // Opens a socket on a free port and closes it at once, so connecting to that port later is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the client at the closed port through the system property.
        System.setProperty(NetClient.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            FeedbackActivity activity = submit(MESSAGE, "user@mail.example");
            String failed = activity.getString(R.string.feedback_fail);
            ReplacementServerRule.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            assertEquals(View.GONE, activity.findViewById(R.id.ll_sending_tips).getVisibility());
        } finally {
            // Cleared in `finally` so later tests go back to the default server, even when an
            // assertion fails.
            System.clearProperty(NetClient.SERVER_PROPERTY);
        }
    }

    @Test
    public void leavingWithUnsentTextAsksFirst() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.editor)).setText("half a thought");
        // Unsent text makes the back press ask first instead of finishing.
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(activity.getString(R.string.feedback_exit_prompt_msg), shadowOf(ask).getMessage().toString());
        assertFalse(activity.isFinishing());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the button click runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
