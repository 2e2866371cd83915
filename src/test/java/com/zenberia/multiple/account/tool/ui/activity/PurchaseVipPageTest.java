/*
 * Checks the two states of PurchaseVipActivity. Normally it lists four purchase rows in
 * layout_sku. With nothing bought, clicking a row leaves the rows in place and toasts
 * subscribe_failure. Once a purchase is found on resume, the rows hide, the user becomes VIP and
 * ads are turned off. With an account hold stored, the page shows the restore layout instead and
 * builds no rows.
 */
package com.zenberia.multiple.account.tool.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.Purchase;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ad.AdPolicy;
import com.zenberia.multiple.account.tool.ui.PurchaseItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ads2.AppPrefs;
import ads2.PayManager;
import ads2.SubscribePrefs;
import ads2.VipTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PurchaseVipPageTest {

    @Rule
    public final VipTestSupport vip = new VipTestSupport();

    @Test
    public void rowsBuyNothingUntilTheAccountOwnsAPurchase() {
        // Billing starts before the page is built so the rows can be filled in. Idling afterwards
        // lets them appear.
        VipTestSupport.startBilling();
        ActivityController<PurchaseVipActivity> page = Robolectric.buildActivity(PurchaseVipActivity.class).setup();
        VipTestSupport.idle();

        LinearLayout rows = page.get().findViewById(R.id.layout_sku);
        assertEquals(4, rows.getChildCount());
        assertTrue(rows.getChildAt(0) instanceof PurchaseItemView);

        // The first row starts a purchase that ends unpaid, so the failure toast shows and the
        // rows stay.
        rows.getChildAt(0).performClick();
        VipTestSupport.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.subscribe_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertFalse(PayManager.getInstance().isVip());

        com.google.billing.a.addPurchase(new Purchase("vip_3_month", "token-3", true));
        // Pausing and resuming makes the page look at purchases again, and this time it finds the
        // vip_3_month purchase just added.
        page.pause().resume();
        VipTestSupport.idle();

        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.scrollView).getVisibility());
        assertTrue(PayManager.getInstance().isVip());
        // A VIP user gets no ads.
        assertFalse(AdPolicy.canShowAd());
    }

    @Test
    public void accountOnHoldGetsRestoreInsteadOfRows() {
        // A stored last purchase with auto-renew on, together with the account-hold flag, is set
        // before billing starts. This puts the page into the hold state from its first setup.
        SubscribePrefs.setLastPurchasedId("vip_1_month");
        SubscribePrefs.setLastPurchasedToken("token-1");
        SubscribePrefs.setAutoRenewing(true);
        AppPrefs.setSubscribeAccountHold(true);
        VipTestSupport.startBilling();

        PurchaseVipActivity page = Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_account_hold).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.scrollView).getVisibility());
        // In the hold state no purchase rows are built at all.
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.layout_sku)).getChildCount());
    }
}
