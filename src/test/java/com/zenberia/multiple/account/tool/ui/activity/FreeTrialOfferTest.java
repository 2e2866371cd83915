/*
 * Checks when FreeTrialActivity is offered and how it closes. startIfEligible and handleAdClose
 * start it with a "from" extra naming the trigger. Once open, it shows a dialog whose start button
 * begins a purchase. It closes on sendAutoFinish, and closes by itself when PayManager finds a
 * purchase, after which canShow refuses. VipTestSupport wraps each test as a rule, and its idle
 * call runs between actions so their effects are in place before the asserts.
 */
package com.zenberia.multiple.account.tool.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.zenberia.multiple.account.tool.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads2.PayManager;
import ads2.VipTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FreeTrialOfferTest {
    private Application app;

    @Rule
    public final VipTestSupport vip = new VipTestSupport();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Billing is started before every test, so the offer and its purchase button work against
        // a connected client.
        VipTestSupport.startBilling();
    }

    /**
     * Reads the next started activity. The first test also asserts this is null when nothing has
     * been started.
     */
    private void assertOfferStartedFrom(String from) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FreeTrialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(from, started.getStringExtra("from"));
    }

    @Test
    public void offerOpensOnFirstEnterAndAtTheTenthAdClose() {
        assertTrue(FreeTrialActivity.startIfEligible(true));
        assertOfferStartedFrom("first_enter");

        // Nine closes of the "main_insert" ad start nothing. The tenth close starts the offer
        // tagged "remove_ads".
        for (int i = 0; i < 9; i++) {
            FreeTrialActivity.handleAdClose("main_insert");
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        FreeTrialActivity.handleAdClose("main_insert");
        assertOfferStartedFrom("remove_ads");
    }

    @Test
    public void startButtonEndsUnpaidAndAutoFinishClosesOffer() {
        FreeTrialActivity offer = Robolectric.buildActivity(FreeTrialActivity.class,
                new Intent(app, FreeTrialActivity.class).putExtra("from", "password_lock")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // No purchase is arranged, so the purchase ends unpaid and a subscribe_failure toast
        // shows. The offer stays open.
        dialog.findViewById(R.id.btn_start).performClick();
        VipTestSupport.idle();
        assertEquals(app.getString(R.string.subscribe_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(offer.isFinishing());

        // The signal goes through the application context, and the open offer starts finishing
        // once the looper is idled.
        FreeTrialActivity.sendAutoFinish(app);
        VipTestSupport.idle();
        assertTrue(offer.isFinishing());
    }

    @Test
    public void purchaseFoundWhileOpenClosesOfferAndStopsOffering() {
        FreeTrialActivity offer = Robolectric.buildActivity(FreeTrialActivity.class).setup().get();

        // A vip_6_month purchase is added while the offer is open. refreshPurchases finds it,
        // which closes the offer and stops further offers.
        com.google.billing.a.addPurchase(new Purchase("vip_6_month", "token-6", true));
        PayManager.getInstance().refreshPurchases();
        VipTestSupport.idle();

        assertTrue(offer.isFinishing());
        assertFalse(FreeTrialActivity.canShow(true));
    }
}
