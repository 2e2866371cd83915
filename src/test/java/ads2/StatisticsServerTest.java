/*
 * Drives the StatisticsManager sender against a local ReplacementServer. Events are sent on the
 * sender's executor, and a failed round posts its retry on the main looper after a backoff delay.
 * A successful send sets a per-event cache flag in PrefHelper. The tests read the private queue,
 * executor and delay fields by reflection, so renaming those fields breaks them.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenberia.multiple.account.tool.base.AppEnvironment;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;
import server.MainLooperPoll;
import server.ReplacementServerRule;

@RunWith(RobolectricTestRunner.class)
public class StatisticsServerTest {
    @Rule
    public ReplacementServerRule servers = new ReplacementServerRule();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // The app's start queued its install events on the sender, which could not reach the real
        // host and retries them later: drop them, let its round end, and go on with a fresh sender.
        StatisticsManager start = StatisticsManager.getInstance();
        start.queue.clear();
        awaitRound(start);
        // With the static instance nulled, the next getInstance call builds a new sender for the
        // test.
        ReflectionHelpers.setStaticField(StatisticsManager.class, "instance", null);
    }

    /** Waits until the sender's round in progress, if any, has ended and posted its retry. */
    private static void awaitRound(StatisticsManager sender) throws Exception {
        // The empty task finishes only after work queued ahead of it, provided the executor runs
        // tasks in order. The 10 second bound makes a stuck round fail the test instead of hanging
        // it.
        ReflectionHelpers.<ExecutorService>getField(sender, "executor").submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void eventsReachTheServerInOrder() throws Exception {
        server = servers.start(ReplacementServer.DEFAULT_MODULES, 0);
        StatisticsManager.getInstance().sendNormal("app_env", "app_open", false);
        StatisticsManager.getInstance().sendNormalWithExtra("zenberia_app_info", "app_new_install_pkgname", "com.example.app", false);
        StatisticsManager.getInstance().sendNormal("app_env", "app_open_ex", false);

        // Sending happens off the test thread, so the check polls until all three events have
        // arrived.
        MainLooperPoll.until(() -> server.statistics().size() == 3);
        assertEquals(List.of("app_open", "app_new_install_pkgname", "app_open_ex"), server.statisticsActions());
        JSONObject extra = server.statistics().get(1);
        assertEquals("zenberia_app_info", extra.getString("type"));
        assertEquals("com.example.app", extra.getString("ex1"));
        // appver is the app's own version, 88 in these tests.
        assertEquals("88", extra.getString("appver"));
        // An event sent without an extra has no ex1 key at all, not an empty value.
        assertFalse(server.statistics().get(0).has("ex1"));
    }

    /** Points the app at the port of a replacement server that is stopped, so each send fails. */
    private int pointAtAStoppedServer() throws Exception {
        server = servers.start(ReplacementServer.DEFAULT_MODULES, 0);
        int port = server.port();
        // Stopping the server frees the port, and the property points NetClient at it, so every
        // send fails until a server listens on that port again.
        server.stop();
        System.setProperty(NetClient.SERVER_PROPERTY, "http://127.0.0.1:" + port);
        return port;
    }

    @Test
    public void eventsKeptWhileTheServerIsDownGoOutAfterTheBackoff() throws Exception {
        int port = pointAtAStoppedServer();
        // The last argument is true here, unlike in the other tests. After the failed send, the
        // flag for this action is stored as false; the check's default of true means a missing
        // flag fails.
        StatisticsManager.getInstance().sendNormal("service", "service_check", true);
        // The failed round posts its retry five minutes ahead.
        awaitRound(StatisticsManager.getInstance());
        assertFalse(PrefHelper.getBoolean("sp_cache_report_prefix_service_check", true));

        // The new server takes the same port, so the pending retry can succeed once it fires.
        server = servers.start(ReplacementServer.DEFAULT_MODULES, port);
        // Four of the five minutes pass, so the retry is not yet due. The short sleep gives an
        // early send time to arrive before asserting that nothing came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Thread.sleep(200);
        assertTrue(server.statistics().isEmpty());

        // The fifth minute makes the retry due; the event then reaches the server and its cache
        // flag turns true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        MainLooperPoll.until(() -> server.statistics().size() == 1);
        assertEquals(List.of("service_check"), server.statisticsActions());
        MainLooperPoll.until(() -> PrefHelper.getBoolean("sp_cache_report_prefix_service_check", false));
    }

    @Test
    public void eventsQueuedBeforeTheSenderStartsShareOneRoundAndOneBackoffStep() throws Exception {
        pointAtAStoppedServer();
        StatisticsManager sender = StatisticsManager.getInstance();
        // A task blocked on this latch holds the executor, so the three sends below are all queued
        // before any round starts.
        CountDownLatch busy = new CountDownLatch(1);
        ReflectionHelpers.<ExecutorService>getField(sender, "executor").execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        sender.sendNormal("app_env", "app_open", false);
        sender.sendNormal("app_env", "app_open_ex", false);
        sender.sendNormal("service", "service_check", false);
        busy.countDown();
        awaitRound(sender);
        // The delay is exactly one backoff step, 5 * 60 * 1000 = 300000 ms, as after a single
        // failed round.
        assertEquals(5 * 60 * 1000L, (long) ReflectionHelpers.<Long>getField(sender, "delay"));
    }

    @Test
    public void anEventWithoutSimCountryDoesNotStopTheSender() throws Exception {
        server = servers.start(ReplacementServer.DEFAULT_MODULES, 0);
        // simCountry is restored in finally, so a failure here cannot leave it null for later
        // tests.
        String country = AppEnvironment.simCountry;
        AppEnvironment.simCountry = null;
        try {
            StatisticsManager.getInstance().sendNormal("app_env", "app_open", false);
            MainLooperPoll.until(() -> server.statistics().size() == 1);
        } finally {
            AppEnvironment.simCountry = country;
        }
        // A null country is sent as an empty string.
        assertEquals("", server.statistics().get(0).getString("user_country"));
        // A second event still goes out, so the null country did not stop the sender.
        StatisticsManager.getInstance().sendNormal("app_env", "app_open_ex", false);
        MainLooperPoll.until(() -> server.statistics().size() == 2);
    }
}
