/*
 * Checks the crash handler's write-then-send cycle against a local replacement server. A thread is
 * made to die with the handler installed, and the handler writes a report file to external
 * storage. reportPendingCrash then posts that report to the server and deletes the file. The
 * second test sets the daily counters at their limit and checks that nothing is sent and the file
 * stays.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.zenberia.multiple.account.framework.utils.FileUtils;
import com.zenberia.multiple.account.tool.util.ProcessInfo;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Permission;

import server.ReplacementServer;
import server.ReplacementServerRule;

@RunWith(RobolectricTestRunner.class)
public class CrashReportServerTest {
    /**
     * The report file the handler writes and the next start sends; the tests read it and check
     * whether it exists.
     */
    private final File report = new File(Environment.getExternalStorageDirectory(), "zenberia/crash/crash_report");
    @Rule
    public ReplacementServerRule servers = new ReplacementServerRule();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Writing the report to external storage needs this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starts the replacement server with its default modules, held by the rule.
        server = servers.start(ReplacementServer.DEFAULT_MODULES, 0);
    }

    /** Lets a thread die of the exception with the app's crash handler installed, the JVM kept. */
    private static void crashOnThread(Throwable crash) throws InterruptedException {
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        SecurityManager previousManager = System.getSecurityManager();
        boolean mainProcess = ProcessInfo.mainProcess;
        // Forces the main-process flag for the crash; the finally block puts back the old value.
        ProcessInfo.mainProcess = true;
        // A security manager whose checkExit throws keeps the handler's exit call from ending the
        // test JVM; every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the handler ends the process with " + status);
            }
        });
        try {
            CrashHandler.getInstance().install();
            Thread thread = new Thread(() -> {
                // The cast needs a RuntimeException, so both tests pass an IllegalStateException.
                throw (RuntimeException) crash;
            });
            thread.start();
            // join returns after the uncaught exception has gone through the handler, so the
            // report is written by then.
            thread.join();
        } finally {
            // Restoring the manager, the default handler and the flag keeps the crash setup from
            // leaking into other tests.
            System.setSecurityManager(previousManager);
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            ProcessInfo.mainProcess = mainProcess;
        }
    }

    @Test
    public void anUncaughtExceptionIsWrittenAndSentAtTheNextStart() throws Exception {
        crashOnThread(new IllegalStateException("clone list broke"));
        String written = FileUtils.readFile(report);
        // The report starts with the version code followed by "===".
        assertTrue(written, written.startsWith("88==="));
        assertTrue(written.contains("clone list broke"));

        CrashHandler.reportPendingCrash();

        assertEquals(1, server.crashes().size());
        JSONObject crash = server.crashes().get(0);
        // The server receives the stack trace under LOGCAT and the version code as its own field.
        assertTrue(crash.getString("LOGCAT").contains("java.lang.IllegalStateException: clone list broke"));
        assertEquals("88", crash.getString("APP_VERSION_CODE"));
        assertEquals("sstart_guojiban", crash.getString("pname"));
        // Sending deletes the file, so the second call below finds nothing and the count stays at
        // 1.
        assertFalse(report.exists());
        CrashHandler.reportPendingCrash();
        assertEquals(1, server.crashes().size());
    }

    @Test
    public void noMoreThanTenReportsADay() throws Exception {
        // Sets the counters as if ten reports had already been sent today.
        PrefHelper.putLong("last_report_crash_time", System.currentTimeMillis());
        PrefHelper.putInt("report_crash_count", 10);
        crashOnThread(new IllegalStateException("eleventh"));

        CrashHandler.reportPendingCrash();

        assertTrue(server.crashes().isEmpty());
        // A refused send leaves the file in place.
        assertTrue(report.exists());
    }
}
