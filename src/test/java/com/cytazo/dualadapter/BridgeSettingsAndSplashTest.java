/*
 * Covers the module's Settings screen, its SplashActivity and its DualService. Settings hides rows
 * that have nothing to show, shares a text built from the store detail URL, and routes its rate
 * dialog to feedback or to the store depending on the stars given. The splash starts the service,
 * shows the icon and a banner, and after its delay opens the host's main activity and finishes.
 * The service goes into the foreground and then leaves it. Each test starts from
 * BridgeTestSupport.freshApp.
 */
package com.cytazo.dualadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import java.util.concurrent.TimeUnit;

import app.config2.RemoteConfigStore;

import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

/** The module's settings screen, its splash and its foreground service. */
@RunWith(RobolectricTestRunner.class)
public class BridgeSettingsAndSplashTest {
    /**
     * The host's main activity, the screen the splash hands over to.
     */
    private static final String MAIN_ACTIVITY = "com.zenberia.multiple.account.tool.MainActivity";
    private Application app;

    @Before
    public void setUp() {
        app = BridgeTestSupport.freshApp();
    }

    @Test
    public void settingsRowsShareRateAndHideWhatIsNotThere() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // the privacy url is hidden (blank) and no app is promoted
        assertEquals(View.GONE, settings.findViewById(R.id.rpa_privacy_policy).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rpa_more_app).getVisibility());

        // Share opens a chooser. The text inside it is the share string filled with the app's
        // store detail URL.
        settings.findViewById(R.id.rpa_share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.rpa_share_desc, DualAdapterHelper.getAppDetailUrl(app)),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // OK with no stars set leads to a feedback chooser and not to the store.
        settings.findViewById(R.id.rpa_rateus).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.verk.touch.R.id.dlg_ok).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());

        // Five stars lead to the store page instead. That intent is started from the application
        // context, which is why it is read from the app's shadow.
        settings.findViewById(R.id.rpa_rateus).performClick();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(com.verk.touch.R.id.ratebar)).setRating(5);
        ShadowDialog.getLatestDialog().findViewById(com.verk.touch.R.id.dlg_ok).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertTrue(market.getData().toString().endsWith(app.getPackageName()));
    }

    @Test
    public void moreAppsRowOpensThePromotedAppWhenTheConfigHasOne() {
        // the promotion list sits under its (blank) key; its field names are blank too
        PrefHelper.putString("", "{\"\":\"https://apps.example/promo\"}", RemoteConfigStore.PREFS);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        View moreApps = settings.findViewById(R.id.rpa_more_app);
        assertEquals(View.VISIBLE, moreApps.getVisibility());
        moreApps.performClick();
        assertEquals("https://apps.example/promo", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void splashStartsServiceShowsIconAndBannerThenOpensTheLaunchActivity() {
        BridgeTestSupport.placeAd(app);
        // the app's own start has already woken its keep-alive service
        shadowOf(app).clearStartedServices();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DualService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(((ImageView) splash.findViewById(R.id.app_icon)).getDrawable() != null);

        // At 2.4 s the banner is in place but no activity has started. Another 0.2 s opens the
        // main activity and finishes the splash, so the delay lies between 2.4 and 2.6 s.
        shadowOf(Looper.getMainLooper()).idleFor(2400, TimeUnit.MILLISECONDS);
        assertTrue(((ViewGroup) splash.findViewById(R.id.rpa_banner_layout)).getChildCount() > 0);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(MAIN_ACTIVITY, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theLauncherOpensTheSplashWhoseNextScreenIsTheMainOne() {
        // The launcher intent resolves to SplashActivity, and getLaunchActivityName gives the main
        // activity as the screen that follows it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).get();
        assertEquals(MAIN_ACTIVITY, AppUtils.getLaunchActivityName(splash));
    }

    @Test
    public void dualServiceGoesForegroundThenStopsItsNotification() {
        // create, then startCommand with flags 0 and start id 1, put the service in the foreground
        // with a notification. After 500 ms of looper time it has left the foreground.
        ServiceController<DualService> controller = Robolectric.buildService(DualService.class).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        assertTrue(service.getLastForegroundNotification() != null);
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(service.isForegroundStopped());
    }
}
