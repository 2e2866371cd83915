/*
 * Exercises the launch of cloned apps under the real SuperBoostApplication: before each test two
 * host apps are installed at version 1 and only the chat one is cloned. Tests go either through
 * VappLoadingActivity, which shows the app's label and leads on to the clone's own activity, or
 * straight to VappController with a callback. Outcomes are read from the activities and broadcasts
 * the shadow application recorded, with ReplacementServerRule.until polling the main looper until
 * they arrive.
 */
package com.zenberia.multiple.account.tool.va;

import static ads2.CloneTestSupport.installClones;
import static ads2.CloneTestSupport.installHostApp;
import static ads2.CloneTestSupport.restartLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ads2.AppPrefs;
import server.ReplacementServerRule;

/**
 * Robolectric creates SuperBoostApplication itself, so the app's own start-up runs before every
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SuperBoostApplication.class)
public class VappLaunchFlowTest {
    private static final String CHAT = "com.example.chat";
    private static final String NOTES = "com.example.notes";
    /**
     * These are the actions whose broadcasts the tests pick out through broadcasts().
     */
    private static final String RESUME = "com.zenberia.multiple.account.tool.app.RESUME_ACTIVITY";
    private static final String FINISH = "com.zenberia.multiple.account.tool.app.FINISH_ACTIVITY";

    private Application app;

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null); // the app's CrashHandler would exit
        app = RuntimeEnvironment.getApplication();
        installHostApp(CHAT, "Chat", 1);
        // Notes is installed but never cloned; the failure and update tests rely on that.
        installHostApp(NOTES, "Notes", 1);
        restartLists();
        installClones(CHAT);
        // Clears the started-activity queue, so getNextStartedActivity in a test returns only what
        // the test itself started.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Returns every broadcast sent through the application so far with the given action, in
     * sending order.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void launchShowsTheLoadingWindowAndTheEngineStartsTheClone() throws Exception {
        VappLoadingActivity.launchApp(0, CHAT);
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(VappLoadingActivity.class.getName(), loading.getComponent().getClassName());

        VappLoadingActivity activity = Robolectric.buildActivity(VappLoadingActivity.class, loading).setup().get();
        assertEquals("Chat", ((TextView) activity.findViewById(R.id.tv_open_text)).getText().toString());

        ReplacementServerRule.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The clone's activity is named as the package plus .Main.
        assertEquals(CHAT + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CHAT, broadcasts(RESUME).get(0).getStringExtra("resume_activity_pkg_name"));
        assertTrue(broadcasts(FINISH).isEmpty());
        assertEquals(1, AppPrefs.getEnterAppCount()); // the entry counts towards the rate prompt

        Robolectric.buildActivity(Activity.class).setup(); // the user is back in the app
        // getBooleanExtra defaults to true here, so the assertion also proves the extra is present
        // and false.
        assertFalse(broadcasts(FINISH).get(0).getBooleanExtra("key_is32BitPlugin", true));
    }

    @Test
    public void aCloneOfAnotherUserIsStartedInThatUsersSpace() throws Exception {
        // the engine keeps the clone for user 1
        SharedPreferences clones = app.getSharedPreferences("va_engine_clones", Context.MODE_PRIVATE);
        // Rewrites the entry that installClones stored for the chat clone so that its user field
        // is 1; the launch below asks for user 1.
        clones.edit().putString(CHAT, new JSONObject(clones.getString(CHAT, null)).put("user", 1).toString()).commit();

        VappLoadingActivity.launchApp(1, CHAT);
        Robolectric.buildActivity(VappLoadingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ReplacementServerRule.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CHAT + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStartedCloneIsReportedOnTheMainThread() throws Exception {
        final List<Thread> answeredOn = new ArrayList<>();
        VappController.getInstance().launch(0, CHAT, new VappController.Callback() {
            @Override
            public void onSuccess() {
                answeredOn.add(Thread.currentThread());
            }

            @Override
            public void onFailure() {
            }
        });

        ReplacementServerRule.until(() -> !answeredOn.isEmpty());
        // The thread is checked against the main looper's thread, which is the one until() drives.
        assertEquals(Looper.getMainLooper().getThread(), answeredOn.get(0));
    }

    @Test
    public void launchFailsForAnAppThatIsNoCloneAndForACloneWhoseHostAppIsGone() throws Exception {
        final List<String> results = new ArrayList<>();
        VappController.Callback callback = new VappController.Callback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        };
        VappController.getInstance().launch(0, NOTES, callback);
        // Removing the host package leaves the chat clone without its app, which is the second
        // failure case.
        shadowOf(app.getPackageManager()).removePackage(CHAT);
        VappController.getInstance().launch(0, CHAT, callback);

        // Both launches must answer before the checks; each one fails, so their order does not
        // matter.
        ReplacementServerRule.until(() -> results.size() == 2);
        assertEquals("failure", results.get(0));
        assertEquals("failure", results.get(1));
        // Neither failed launch starts an activity or sends a resume broadcast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(broadcasts(RESUME).isEmpty());
    }

    @Test
    public void aCloneNeedsAnUpdateOnceTheHostAppIsNewer() throws Exception {
        // Clone and host are both version 1, so no update is needed; Notes has no clone at all and
        // counts as needing one.
        assertFalse(VappController.getInstance().needsUpdate(CHAT));
        assertTrue(VappController.getInstance().needsUpdate(NOTES));

        // Raising the host to version 2 puts it ahead of the clone.
        installHostApp(CHAT, "Chat", 2);
        assertTrue(VappController.getInstance().needsUpdate(CHAT));

        // A one-element array lets the anonymous callback set a flag that the lambda below reads.
        final boolean[] updated = {false};
        // Installing the host's new APK brings the clone up to date once onSuccess has run.
        VappController.getInstance().installApp("/data/app/" + CHAT + "/base.apk", true, new VappController.Callback() {
            @Override
            public void onSuccess() {
                updated[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        ReplacementServerRule.until(() -> updated[0]);
        assertFalse(VappController.getInstance().needsUpdate(CHAT));
    }
}
