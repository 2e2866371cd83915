/*
 * Checks, under Robolectric, that the keep-alive entry points start the right services.
 * DaemonReceiver and SyncAdapter each start SuperBoostService with a "from" extra naming the
 * trigger, and then start MainProcessPullAliveService. Application start tags its
 * SuperBoostService start with "main_application". Creating SuperBoostService registers a sync
 * account with automatic and periodic sync. The assertWokenBy helper consumes the shadow
 * application's queue of started services in the order they were started, so each wake must be
 * asserted before the next one is triggered.
 */
package com.zenberia.multiple.account.tool.service.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.zenberia.multiple.account.tool.service.SuperBoostService;
import com.zenberia.multiple.account.tool.service.alive.accountsync.AuthenticatorService;
import com.zenberia.multiple.account.tool.service.alive.accountsync.SyncAdapter;
import com.zenberia.multiple.account.tool.service.alive.accountsync.SyncService;
import com.zenberia.multiple.account.tool.service.alive.receiver.DaemonReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveWakeTest {

    /**
     * Every service started through this application is recorded by its shadow, which is what the
     * assertions read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Requires exactly two starts, the boost service first and the pull service second. The
     * closing assertNull makes any third start fail the check.
     */
    private void assertWokenBy(String from) {
        ShadowApplication shadowApp = shadowOf(app);
        Intent boost = shadowApp.getNextStartedService();
        assertEquals(SuperBoostService.class.getName(), boost.getComponent().getClassName());
        assertEquals(from, boost.getStringExtra(SuperBoostService.EXTRA_FROM));
        Intent pull = shadowApp.getNextStartedService();
        assertEquals(MainProcessPullAliveService.class.getName(), pull.getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void anyBroadcastAndEverySyncWakeBothServices() {
        // Drops the starts left over from application startup, so the queue holds only what the
        // receiver starts.
        shadowOf(app).clearStartedServices();
        new DaemonReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertWokenBy("receiver_for_" + Intent.ACTION_BOOT_COMPLETED);
        // An intent with no action still wakes both services. The expected tag is the bare prefix,
        // so a missing action adds nothing to it.
        new DaemonReceiver().onReceive(app, new Intent());
        assertWokenBy("receiver_for_");

        Account account = new Account("x", SuperBoostService.ACCOUNT_TYPE);
        // The sync runs for an account of SuperBoostService.ACCOUNT_TYPE on SYNC_AUTHORITY, with a
        // null provider and an empty extras bundle.
        new SyncAdapter(app, true).onPerformSync(account, Bundle.EMPTY, SuperBoostService.SYNC_AUTHORITY, null,
                new SyncResult());
        assertWokenBy("syncAdapter");
    }

    @Test
    public void theAppStartWakesTheBoostServiceWithItsProcessName() {
        Intent started;
        // Application start may start other services first, so starts are skipped until the boost
        // service appears. If it never appears, the queue runs dry, started becomes null and the
        // test fails.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!SuperBoostService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("main_application", started.getStringExtra(SuperBoostService.EXTRA_FROM));
    }

    @Test
    public void boostServiceAddsTheSyncAccountAndTheSystemCanBindTheSyncParts() {
        // Runs only onCreate, which alone must add the account and schedule its syncs.
        Robolectric.buildService(SuperBoostService.class).create();
        Account[] accounts = AccountManager.get(app).getAccountsByType(SuperBoostService.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], SuperBoostService.SYNC_AUTHORITY));
        // Exactly one periodic sync is expected, so a duplicate registration would fail here.
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], SuperBoostService.SYNC_AUTHORITY).size());

        // Both services must return a binder, or the system could not bind the sync adapter and
        // the authenticator.
        assertNotNull(Robolectric.buildService(SyncService.class).create().get().onBind(new Intent()));
        assertNotNull(Robolectric.buildService(AuthenticatorService.class).create().get().onBind(new Intent()));
    }
}
