/*
 * Runs PayManager's billing start under VipTestSupport, then checks the effect on VIP state, ads,
 * the free-trial offer and the app lock. A subscription stored in SubscribePrefs counts as VIP
 * before billing starts. A billing start that finds no purchase for it drops VIP and clears the
 * lock credentials, while a setup error keeps both.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.zenberia.multiple.account.tool.ad.AdPolicy;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipSubscriptionStateTest {

    @Rule
    public final VipTestSupport vip = new VipTestSupport();

    @Test
    public void unpaidStartLoadsSkusKeepsAdsOnAndOffersTrial() {
        VipTestSupport.startBilling();

        PayManager pay = PayManager.getInstance();
        assertTrue(pay.isSubscriptionActive());
        assertTrue(pay.isInAppDetailsLoaded());
        List<String> skus = new ArrayList<>();
        for (SubscriptionItem item : pay.getSubscriptionItems()) {
            skus.add(item.sku);
        }
        // The recommended period comes last and is the free-trial row.
        assertEquals(Arrays.asList("vip_1_month", "vip_3_month", "vip_1_year", "vip_6_month"), skus);
        assertTrue(pay.getSubscriptionItems().get(3).isFreeTrial);
        assertFalse(pay.isVip());
        assertTrue(AdPolicy.canShowAd());
        assertTrue(FreeTrialActivity.canShow(true));
    }

    @Test
    public void losingVipClearsLockCredentials() {
        // Storing a subscription in prefs makes the user VIP before billing has run.
        SubscribePrefs.setNotAdSubscription("vip_1_month");
        AppLockDataManager lock = AppLockDataManager.getInstance();
        lock.loadSettings();
        lock.setPassword("1357");
        assertTrue(PayManager.getInstance().isVip());

        // Billing finds no purchase matching the stored subscription, so VIP is lost and the lock
        // password goes with it.
        VipTestSupport.startBilling();

        assertFalse(PayManager.getInstance().isVip());
        assertFalse(lock.hasLockCredentials());
    }

    @Test
    public void billingSetupErrorKeepsVipAndLock() {
        SubscribePrefs.setNotAdSubscription("vip_1_month");
        AppLockDataManager lock = AppLockDataManager.getInstance();
        lock.loadSettings();
        lock.setPassword("1357");

        // Only the setup error is reported, with no init: VIP from prefs stays, the lock keeps its
        // password, and the subscription is not marked active.
        PayManager.getInstance().onBillingSetupError();
        VipTestSupport.idle();

        assertTrue(PayManager.getInstance().isVip());
        assertTrue(lock.hasLockCredentials());
        assertFalse(PayManager.getInstance().isSubscriptionActive());
    }

    @Test
    public void noAdsProductMakesVipWithoutSubscription() {
        com.google.billing.a.addPurchase(new Purchase("id_vip_no_ads", "token-no-ads", false));

        VipTestSupport.startBilling();

        // VIP here comes from the no-ads product alone: VipStatusManager is not ready, yet ads are
        // off.
        assertTrue(PayManager.getInstance().isVip());
        assertFalse(VipStatusManager.getInstance().isReady());
        assertFalse(AdPolicy.canShowAd());
    }
}
