/*
 * Checks the calls the host makes through Va into the module: application start, loading and
 * showing ads, the interstitial around a clone launch, the settings action, and the back press
 * that can show an exit or rate dialog. Each test starts from BridgeTestSupport.freshApp, which
 * clears the ad module and config store singletons, and from a host activity built through
 * Robolectric's setup lifecycle. placeAd sets up the blank-named placement, and loadBanner or
 * loadInterstitial load it and idle the main looper. The assertions look at started activities,
 * shown dialogs and toast counts.
 */
package com.cytazo.dualadapter;

import static com.cytazo.dualadapter.BridgeTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.sdk.AdModule;
import bs.rating.RateDialog;

import com.cytazo.dualadapter.act.MSExitActivity;
import com.zenberia.multiple.account.tool.Va;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;

/**
 * The host's calls through its Va into the module (DualAdapterHelper): the app start, the ad calls, the
 * interstitial before a clone starts and the back press on the main screen. The module's action
 * names are hidden (blank), so the host's own names ("onBackPressed", "share_text_content") always
 * fall through; the module's branches are reached under the blank name.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeHostCallsTest {
    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        app = BridgeTestSupport.freshApp();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs this test with SuperBoostApplication as the application, which the instanceof check
     * below relies on.
     */
    @Test
    @Config(application = SuperBoostApplication.class)
    public void appStartAndHostCallsReachTheModuleWithoutUnimplementToast() {
        // the app's start ran Va.attach and Va.init into the module
        assertTrue(app instanceof SuperBoostApplication);
        BridgeTestSupport.placeAd(app);
        // A placed ad that has not been loaded reports false; only loadBanner turns the check
        // true.
        assertFalse(Va.isAdLoaded(app, ""));
        BridgeTestSupport.loadBanner(app);
        assertTrue(Va.isAdLoaded(app, ""));

        FrameLayout container = new FrameLayout(host);
        // showAdView adds the loaded banner as the container's only child.
        Va.showAdView(container, "");
        assertEquals(1, container.getChildCount());

        // the blank action opens the module's settings screen, the host's own names match none
        Va.call(host, "");
        // The blank action opens Settings. share_text_content matches no action, so no activity
        // starts and no toast is shown.
        assertEquals(Settings.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        Va.call(host, "share_text_content");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void cloneStartsAtOnceWhileTheAdLoadsThenAfterTheLoadedAdCloses() {
        BridgeTestSupport.placeAd(app);
        // The lambda is the AutoCloseable's close, and launches counts how many times the module
        // calls it; a one-element array lets the lambda change the count.
        int[] launches = {0};
        AutoCloseable launch = () -> launches[0]++;

        // The first click returns false and does not call close, even after idling. Afterwards the
        // start interstitial reports ready.
        assertFalse(Va.clickVirtualApp(host, launch));
        idle();
        assertEquals(0, launches[0]);
        assertTrue(AdModule.getInstance(app).isInterstitialReady(DualAdapterHelper.AD_START_INTERSTITIAL));

        // With the ad ready, the click returns true. close is not called at once, only after the
        // looper runs, which the test name ties to the ad closing.
        assertTrue(Va.clickVirtualApp(host, launch));
        assertEquals(0, launches[0]);
        idle();
        assertEquals(1, launches[0]);
        // the next one is loading again for the next start
        assertTrue(AdModule.getInstance(app).isInterstitialReady(DualAdapterHelper.AD_START_INTERSTITIAL));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void hostBackPressNameLeavesTheBackToTheHost() {
        // The host's own name matches no module action, so the back press is not taken and no
        // dialog appears.
        assertFalse(Va.doCallWithResult(host, "onBackPressed"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitAdReadyShowsExitDialogWhoseOkFinishesAndOpensExitScreen() {
        BridgeTestSupport.placeAd(app);
        BridgeTestSupport.loadBanner(app);
        BridgeTestSupport.loadInterstitial(app);

        // With a banner and an interstitial loaded, the blank-named back press is taken. It
        // returns true and shows ExitDialog with the banner in its ad container.
        assertTrue(DualAdapterHelper.doCallWithResult(host, ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        ViewGroup adContainer = dialog.findViewById(R.id.ad_container);
        assertEquals(1, adContainer.getChildCount());

        // OK finishes the host and starts MSExitActivity.
        dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(host.isFinishing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MSExitActivity.class.getName(), next.getComponent().getClassName());

        // the exit screen shows the ready interstitial and leaves
        Activity exit = Robolectric.buildActivity(MSExitActivity.class, next).setup().get();
        assertTrue(exit.isFinishing());
        assertFalse(AdModule.getInstance(app).isInterstitialReady(DualAdapterHelper.AD_EXIT_APP));
    }

    @Test
    public void rateDialogComesOnceAndFiveStarsGoToTheStore() {
        // With no ads placed, the same call shows RateDialog instead of the exit dialog.
        assertTrue(DualAdapterHelper.doCallWithResult(host, ""));
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(com.verk.touch.R.id.ratebar)).setRating(5);
        dialog.findViewById(com.verk.touch.R.id.dlg_ok).performClick();

        Intent market = shadowOf(host).getNextStartedActivity();
        assertTrue(market.getData().toString().endsWith(host.getPackageName()));
        // rated: the back press belongs to the host from now on
        assertFalse(DualAdapterHelper.doCallWithResult(host, ""));
    }

    @Test
    public void cancellingTheRateDialogFinishesTheHostAndAsksAgainNextTime() {
        assertTrue(DualAdapterHelper.doCallWithResult(host, ""));
        // Cancel finishes the host but records no rating, so the next back press shows the dialog
        // again.
        ShadowDialog.getLatestDialog().findViewById(com.verk.touch.R.id.dlg_cancel).performClick();
        assertTrue(host.isFinishing());
        assertTrue(DualAdapterHelper.doCallWithResult(host, ""));
    }
}
