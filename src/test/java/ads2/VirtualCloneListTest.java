/*
 * Exercises VirtualPkgMgr's lists under SuperBoostApplication, with three host apps installed in
 * the Robolectric package manager and clones made through CloneTestSupport. restartLists is called
 * to check what survives a restart. The display list shows the clones in their stored order, then
 * the recommended app, then a "+" entry. The addable list shows uncloned host apps, recommended
 * first. One test holds the manager's lock on a second thread while a scan reaches its merge, to
 * check that the two do not deadlock.
 */
package ads2;

import static ads2.CloneTestSupport.installClones;
import static ads2.CloneTestSupport.installHostApp;
import static ads2.CloneTestSupport.names;
import static ads2.CloneTestSupport.restartLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lody.virtual.client.core.VirtualCore;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.util.ProcessInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = SuperBoostApplication.class)
public class VirtualCloneListTest {
    private static final String WHATSAPP = "com.whatsapp"; // one of the recommended apps
    private static final String CHAT = "com.example.chat";
    private static final String NOTES = "com.example.notes";

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null); // the app's CrashHandler would exit
        installHostApp(CHAT, "Chat", 1);
        installHostApp(NOTES, "Notes", 1);
        installHostApp(WHATSAPP, "WhatsApp", 1);
        restartLists();
    }

    @Test
    public void addableAppsComeRecommendedFirstWithoutTheClones() throws Exception {
        assertTrue(ProcessInfo.isMainProcess());
        installClones(CHAT);

        // CHAT is cloned, so it drops out; the recommended package comes first and NOTES follows.
        assertEquals(Arrays.asList(WHATSAPP, NOTES), names(VirtualPkgMgr.getInstance().getAllInstalledApps()));
        assertTrue(VirtualPkgMgr.getInstance().getAllInstalledApps().get(0).isRecommend);
    }

    @Test
    public void selectedAppsBecomeClonesThatOutliveARestart() throws Exception {
        // com.example.gone is not installed on the host, so no clone is made for it. Only the two
        // real clones come before the recommended app and "+".
        assertEquals(Arrays.asList(CHAT, NOTES, WHATSAPP, "+"), names(installClones(CHAT, NOTES, "com.example.gone")));
        assertTrue(VirtualCore.get().isAppInstalled(CHAT) && VirtualCore.get().isAppInstalled(NOTES));
        assertFalse(VirtualCore.get().isAppInstalled("com.example.gone"));

        restartLists();
        assertEquals(Arrays.asList(CHAT, NOTES, WHATSAPP, "+"), names(VirtualPkgMgr.getInstance().getDisplayList()));
        assertTrue(VirtualPkgMgr.getInstance().getItem(0).installed);
    }

    @Test
    public void aCloneWhoseHostAppIsGoneIsNotShownAfterARestart() throws Exception {
        installClones(CHAT, NOTES);
        // After the host package is removed, the list rebuilt on restart leaves out its clone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(CHAT);

        restartLists();
        assertEquals(Arrays.asList(NOTES, WHATSAPP, "+"), names(VirtualPkgMgr.getInstance().getDisplayList()));
    }

    @Test
    public void removingACloneTakesItOutOfTheListAndTheEngine() throws Exception {
        installClones(CHAT, NOTES);

        // Index 0 is CHAT. Uninstalling it removes it from the display list and from VirtualCore,
        // and it becomes addable again.
        VirtualPkgMgr.getInstance().uninstallAt(0);
        assertEquals(Arrays.asList(NOTES, WHATSAPP, "+"), names(VirtualPkgMgr.getInstance().getDisplayList()));
        assertFalse(VirtualCore.get().isAppInstalled(CHAT));
        assertTrue(names(VirtualPkgMgr.getInstance().getAllInstalledApps()).contains(CHAT));

        restartLists();
        assertEquals(Arrays.asList(NOTES, WHATSAPP, "+"), names(VirtualPkgMgr.getInstance().getDisplayList()));
    }

    @Test
    public void aListRefreshWhileTheScanMergesItsAppsDoesNotLockUp() throws Exception {
        // The shared manager's pending work is allowed to finish and the instance is dropped, so
        // the scan below starts on a fresh manager.
        VirtualPkgMgr.getInstance().awaitAll();
        ReflectionHelpers.setStaticField(VirtualPkgMgr.class, "instance", null);
        final VirtualPkgMgr mgr = VirtualPkgMgr.getInstance();
        Thread ui = new Thread(() -> {
            // Holds the manager as a refresh or an install result does, while the scan reaches
            // its merge into the display list.
            synchronized (mgr) {
                mgr.startLoadAll();
                long end = System.currentTimeMillis() + 10000;
                // Spins until some thread is BLOCKED inside updateDisplayList, meaning the scan is
                // waiting on this lock; the 10 second bound ends the wait if that never happens.
                while (!scanWaitsInMerge() && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
                // The refresh runs while the scan is blocked on the lock held here. Once the
                // synchronized block exits, the lock is released and the scan can finish its
                // merge.
                mgr.refreshDisplayList();
            }
        });
        // A daemon thread cannot keep the test JVM alive if it deadlocks, and the 10 second join
        // turns a deadlock into a failed assert.
        ui.setDaemon(true);
        ui.start();
        ui.join(10000);
        assertFalse(ui.isAlive());
        mgr.awaitAll();
        assertTrue(mgr.allLoaded);
    }

    private static boolean scanWaitsInMerge() {
        // The match is on stack trace text, so renaming updateDisplayList makes this always false
        // and the loop above simply times out.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getState() == Thread.State.BLOCKED
                    && Arrays.toString(thread.getValue()).contains("updateDisplayList")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNewOrderIsKeptAcrossARestart() throws Exception {
        installClones(CHAT, NOTES);

        // moveItem(0, 1) swaps the first two clones, and the restart check below shows that the
        // new order is stored.
        VirtualPkgMgr.getInstance().moveItem(0, 1);
        assertEquals(Arrays.asList(NOTES, CHAT, WHATSAPP, "+"), names(VirtualPkgMgr.getInstance().getDisplayList()));

        restartLists();
        assertEquals(Arrays.asList(NOTES, CHAT, WHATSAPP, "+"), names(VirtualPkgMgr.getInstance().getDisplayList()));
    }
}
