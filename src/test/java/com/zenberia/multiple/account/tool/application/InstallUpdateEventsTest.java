/*
 * Checks the statistics events that the app's start sends to the replacement server. The server
 * starts in `@BeforeClass` after `StatisticsManager`'s static instance is cleared, so the
 * application start reports to this server. The test first waits for both install events and the
 * stored version marker of 88. It then rewinds the marker to 87 and calls `recordInstallAndUpdate`
 * by reflection, expecting an `app_update` event. No second install event may appear.
 */
package com.zenberia.multiple.account.tool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import ads2.AppPrefs;
import ads2.StatisticsManager;
import server.ReplacementServer;
import server.MainLooperPoll;

@RunWith(RobolectricTestRunner.class)
public class InstallUpdateEventsTest {
    private static ReplacementServer server;

    // Up before the app starts, so the start's events go straight to it.
    @BeforeClass
    public static void startServer() throws Exception {
        // Clears the singleton so that a new manager is created during the app's start, after this
        // server is up.
        ReflectionHelpers.setStaticField(StatisticsManager.class, "instance", null);
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theFirstStartReportsTheInstallAndAnOlderMarkerTheUpdate() throws Exception {
        MainLooperPoll.until(() -> server.statisticsActions().contains("app_new_install") && server.statisticsActions().contains("app_new_install_pkgname"));
        assertFalse(server.statisticsActions().contains("app_update"));
        // The marker holds 88, the version code that also closes the feedback mail's footer,
        // "3.2.4(88)".
        assertEquals(88, PrefHelper.getInt("sp_app_update", 0, "sp_app_file"));

        PrefHelper.putInt("sp_app_update", 87, "sp_app_file");
        // Set to a nonzero time so the later check can see that the update path resets it to 0.
        AppPrefs.setLastHttpReqTime(System.currentTimeMillis());
        ReflectionHelpers.callInstanceMethod(SuperBoostApplication.getInstance(), "recordInstallAndUpdate");

        MainLooperPoll.until(() -> server.statisticsActions().contains("app_update"));
        // The second run reports only the update; the install event still appears just once.
        assertEquals(1, Collections.frequency(server.statisticsActions(), "app_new_install"));
        assertEquals(88, PrefHelper.getInt("sp_app_update", 0, "sp_app_file"));
        assertEquals(0L, AppPrefs.getLastHttpReqTime());
    }
}
