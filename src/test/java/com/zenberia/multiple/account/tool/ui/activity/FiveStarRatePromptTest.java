/*
 * Exercises the rate prompt through FiveStarActivity and the FiveStarDialog it shows.
 * shouldShowRate becomes true once LaunchHooks.afterLaunchRequest has counted ten launches. It
 * goes false again after a five-star submit, within the show interval kept in AppPrefs, or when
 * the market package is missing. open() starts the activity the way the app does and returns the
 * dialog it shows, so tests act on the real views. setUp installs the market package that every
 * test depends on.
 */
package com.zenberia.multiple.account.tool.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.RatingBar;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.feedback.FeedbackActivity;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import ads2.AppPrefs;
import ads2.LaunchHooks;
import core.FiveStarDialog;

/**
 * The rate prompt: it opens once the app has been used enough, "submit" at five stars rates in
 * the market, fewer stars lead to feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SuperBoostApplication.class)
public class FiveStarRatePromptTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext is set to the test application before any prompt code runs.
        AppContext.init(app);
        // A PackageInfo carrying only the package name is enough for the market check. The last
        // test removes it again.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(market);
    }

    /**
     * Each call counts as one launch request toward the ten needed.
     */
    private static void launchClones(int times) {
        for (int i = 0; i < times; i++) {
            LaunchHooks.afterLaunchRequest();
        }
    }

    private FiveStarDialog open() {
        // start() only records an intent on the shadow application. The activity is then built
        // from that exact intent, and the component is checked first so the right screen is being
        // tested.
        FiveStarActivity.start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, FiveStarActivity.class), started.getComponent());
        Robolectric.buildActivity(FiveStarActivity.class, started).setup();
        // The activity shows its prompt as a dialog during setup, so the latest dialog is the
        // FiveStarDialog.
        FiveStarDialog dialog = (FiveStarDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void promptOpensAfterTenLaunchesAndSubmitRatesInTheMarket() {
        // Nine launches stay below the threshold, and the tenth reaches it.
        launchClones(9);
        assertFalse(FiveStarActivity.shouldShowRate());
        launchClones(1);
        assertTrue(FiveStarActivity.shouldShowRate());

        FiveStarDialog dialog = open();
        // The rating is left as the dialog sets it, and submit takes the five-star path: the
        // submit flag is stored and the market page opens.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppPrefs.isFiveStarSubmit());
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The URL is passed as the failure message. Only the prefix is checked, so extra query
        // parameters are allowed.
        assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id=com.zenberia.multiple.account.tool"));
        // A submit closes the dialog, and the stored flag then keeps the prompt from returning.
        assertFalse(dialog.isShowing());
        assertFalse(FiveStarActivity.shouldShowRate());
    }

    @Test
    public void fewerStarsOpenFeedbackInstead() {
        // open() does not depend on shouldShowRate, so this test needs no launches first.
        FiveStarDialog dialog = open();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(3);
        dialog.findViewById(R.id.tv_submit).performClick();
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, FeedbackActivity.class), feedback.getComponent());
        // Sending feedback does not mark a submit, so the prompt can still come back later.
        assertFalse(AppPrefs.isFiveStarSubmit());
    }

    @Test
    public void afterAShowThePromptWaitsForTheIntervalAndNeedsTheMarket() {
        launchClones(10);
        // Recording the show time as now puts the prompt inside its interval, even though the ten
        // launches are met.
        AppPrefs.setLastShowFiveStarTime();
        assertFalse(FiveStarActivity.shouldShowRate());
        // Example: with an interval of N days, the time is set to N+1 days ago, one day past the
        // interval. The key is written directly and must match the one AppPrefs reads.
        long pastTheInterval = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(AppPrefs.getFiveStarIntervalDay() + 1);
        PrefHelper.putLong("key_last_show_five_star_time", pastTheInterval);
        assertTrue(FiveStarActivity.shouldShowRate());

        // Without the market package the prompt is refused, even with the launch count and
        // interval both satisfied.
        shadowOf(app.getPackageManager()).removePackage("com.android.vending");
        assertFalse(FiveStarActivity.shouldShowRate());
    }
}
