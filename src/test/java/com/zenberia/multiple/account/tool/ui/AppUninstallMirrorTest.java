/*
 * Checks that package broadcasts from the host are mirrored into the virtual space. Removing a
 * host package that has a clone uninstalls the clone and drops it from the display list. Adding a
 * host package makes it appear among the installable host apps, while the other clone stays
 * installed. The full SuperBoostApplication runs so that its receivers are registered, and each
 * broadcast takes effect only when the main looper is idled.
 */
package com.zenberia.multiple.account.tool.ui;

import static ads2.CloneTestSupport.installClones;
import static ads2.CloneTestSupport.installHostApp;
import static ads2.CloneTestSupport.names;
import static ads2.CloneTestSupport.restartLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lody.virtual.client.core.VirtualCore;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import ads2.VirtualPkgMgr;

@RunWith(RobolectricTestRunner.class)
@Config(application = SuperBoostApplication.class)
public class AppUninstallMirrorTest {
    private static final String CHAT = "com.example.chat";
    private static final String NOTES = "com.example.notes";
    private static final String MAIL = "com.example.mail";

    @Test
    public void hostPackagesRemovedAndAddedAreMirroredIntoTheVirtualSpace() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null); // the app's CrashHandler would exit
        Application app = RuntimeEnvironment.getApplication();
        // Two host apps are installed, the lists are reloaded, and both apps are cloned, so the
        // virtual space starts out holding CHAT and NOTES.
        installHostApp(CHAT, "Chat", 1);
        installHostApp(NOTES, "Notes", 1);
        restartLists();
        installClones(CHAT, NOTES);

        // The package leaves the package manager before the broadcast, as in a real uninstall, so
        // the receiver sees it already gone.
        shadowOf(app.getPackageManager()).removePackage(CHAT);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CHAT)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VirtualCore.get().isAppInstalled(CHAT));
        // The display list ends with a "+" entry after the clones. With CHAT gone, only NOTES
        // comes before it.
        assertEquals(Arrays.asList(NOTES, "+"), names(VirtualPkgMgr.getInstance().getDisplayList()));

        installHostApp(MAIL, "Mail", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + MAIL)));
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds MAIL alone. NOTES is still a host package, but it already has a clone and
        // does not appear here.
        assertEquals(Arrays.asList(MAIL), names(VirtualPkgMgr.getInstance().getAllInstalledApps()));
        assertTrue(VirtualCore.get().isAppInstalled(NOTES));
    }
}
