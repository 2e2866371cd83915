/*
 * Tests the app's ad stack against ad-network fakes that always fill. setUp dates the install a
 * day back, warms up the `AdManager` singleton and drains pending work with `VipTestSupport.idle`.
 * A typical test orders a scene's sources with `prefer`, preloads or requests ads and idles again.
 * It then checks provider readiness, `AdPolicy` answers and which activity intent was queued.
 * `AdManager`, its providers and the preferences are shared across tests. Several tests therefore
 * reset static flags, the callback or the proxy config, and advance the looper past pending
 * intervals before they end.
 */
package com.zenberia.multiple.account.tool.ad;

import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_BANNER;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_RESUME_INSERT;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.FrameLayout;

import com.android.billingclient.api.Purchase;
import com.lody.virtual.client.ad.IAdProxyListener;
import com.mopub.mobileads.MoPubView;
import com.zenberia.multiple.account.tool.MainActivity;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.base.AppInstallStats;
import com.zenberia.multiple.account.tool.base.BaseActivity;
import com.zenberia.multiple.account.tool.ui.activity.FiveStarActivity;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;
import com.zenberia.multiple.account.tool.va.VappLoadingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ads2.AdPlacementProvider;
import ads2.AppPrefs;
import ads2.ChainAdHandler;
import ads2.ProxyAdClient;
import ads2.ProxyConfig;
import ads2.RemoteAdHandler;
import ads2.SubscribePrefs;
import ads2.VipTestSupport;
import common.AppLockPreferences;
import common.LockSpUtil;

/**
 * The app's own ad stack with the ad networks' stand-ins, which always fill: what loads, which
 * screen opens and what the policy lets through.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdStackTest {
    @Rule
    public VipTestSupport vip = new VipTestSupport();

    private Application app;
    private AdManager ads;

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler(null); // the app's CrashHandler would exit
        app = RuntimeEnvironment.getApplication();
        // Installed a day ago, so the new-user window is over.
        installedAgo(TimeUnit.DAYS.toMillis(1));
        // The app's start has run AdManager.init; the main screen warms the SDKs up.
        ads = AdManager.getInstance();
        // Warm-up continues on queued work. Idling here lets `isReady` and `isMopubInitialized`
        // already be true when a test starts.
        ads.warmUp(app);
        VipTestSupport.idle();
    }

    private static void installedAgo(long millis) {
        // Writes the same key and pref file that `AppInstallStats` uses; `AdPolicy`'s new-user
        // window is measured from this timestamp.
        PrefHelper.putLong(AppInstallStats.KEY_INSTALL_TIME, System.currentTimeMillis() - millis, AppInstallStats.PREF_FILE_APP);
    }

    /** The scene's source order, as the server's priority sets it. */
    private static void prefer(String scene, String... sources) {
        // Serializes the ids as a JSON string array; for example, `prefer(scene, "1006", "1002")`
        // stores `["1006","1002"]` for that scene.
        AppPrefs.setSourcePriority(scene, new org.json.JSONArray(Arrays.asList(sources)).toString());
    }

    private Intent nextScreen() {
        // Robolectric removes the intent from its queue and returns null once the queue is empty,
        // so each call sees a new screen.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Counts callback calls so a test can assert exactly one success or failure instead of just
     * "called".
     */
    private static class Count implements AdManager.AdCallback {
        int successes;
        int failures;

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFailure() {
            failures++;
        }
    }

    @Test
    public void initRegistersTheSourcesAndPreloadFillsEveryScene() {
        assertTrue(ads.isReady());
        assertTrue(ads.isMopubInitialized());
        assertTrue(ads.getProvider("1002") instanceof ChainAdHandler);
        assertTrue(ads.getProvider("1004") instanceof AdPlacementProvider);
        assertTrue(ads.getProvider("1007") instanceof RemoteAdHandler);
        prefer(SCENE_MAIN_INSERT, "1002");
        prefer(SCENE_VAPP_SPLASH_INSERT, "1001");
        prefer(SCENE_MAIN_BANNER, "1008");
        Count banner = new Count();
        // The callback registered here must see exactly one `onSuccess` after all three scenes
        // preload.
        ads.setCallback(banner);

        // `true` is passed here and in every other test that expects a banner to load. Tests that
        // need only inserts pass `false`.
        ads.preloadAds(app, true);
        VipTestSupport.idle();

        assertTrue(ads.getProvider("1002").isInsertReady(SCENE_MAIN_INSERT));
        assertTrue(ads.getProvider("1001").isInsertReady(SCENE_VAPP_SPLASH_INSERT));
        assertTrue(ads.getProvider("1008").isBannerReady(SCENE_MAIN_BANNER));
        assertEquals(1, banner.successes);
        // Cleared because `AdManager` is a singleton, so the callback would otherwise keep
        // counting in later tests.
        ads.setCallback(null);
    }

    @Test
    public void vipTurnsEveryAdOff() {
        com.google.billing.a.addPurchase(new Purchase("vip_6_month", "token-6", true));
        // Starts billing after the purchase is added, so the purchase it reads makes the user VIP
        // before the preload below.
        VipTestSupport.startBilling();
        prefer(SCENE_MAIN_INSERT, "1002");

        ads.preloadAds(app, true);
        VipTestSupport.idle();

        // With VIP active, the preload fills nothing, even though "1002" is preferred.
        assertFalse(ads.getProvider("1002").isInsertReady(SCENE_MAIN_INSERT));
        assertFalse(AdPolicy.canShowBanner());
        assertFalse(AdPolicy.canShowMainInsert());
        assertFalse(AdPolicy.canShowResumeInsert());
        assertFalse(AdPolicy.canShowSplashInsert());
    }

    @Test
    public void mainInsertShowsOnceThenWaitsForTheInterval() {
        prefer(SCENE_MAIN_INSERT, "1002");
        ads.preloadAds(app, false);
        VipTestSupport.idle();
        assertTrue(AdPolicy.canShowMainInsert());

        ads.showMainInsert(app);
        // Only the loading screen opens at this point; the ad itself shows from inside it, after
        // the delay.
        Intent screen = nextScreen();
        assertEquals(MainInsertAdHandlerActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("1002", screen.getStringExtra(MainInsertAdHandlerActivity.KEY_INSERT_SOURCE));
        // The loading screen shows the ad after 1 s and closes 2 s later.
        ActivityController<MainInsertAdHandlerActivity> loading =
                Robolectric.buildActivity(MainInsertAdHandlerActivity.class, screen).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Showing uses up the loaded insert, and the policy then refuses another main insert until
        // its interval has passed.
        assertFalse(ads.getProvider("1002").isInsertReady(SCENE_MAIN_INSERT));
        assertFalse(AdPolicy.canShowMainInsert());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(loading.get().isFinishing());
    }

    @Test
    public void leavingTheLoadingScreenWithinTheFirstSecondShowsNoInsert() {
        prefer(SCENE_MAIN_INSERT, "1002");
        ads.preloadAds(app, false);
        VipTestSupport.idle();

        ads.showMainInsert(app);
        // The loading screen is torn down before its one-second timer fires, so the ad is never
        // shown.
        Robolectric.buildActivity(MainInsertAdHandlerActivity.class, nextScreen()).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The insert is still loaded because it was never consumed.
        assertTrue(ads.getProvider("1002").isInsertReady(SCENE_MAIN_INSERT));
    }

    /** Whether the main insert's screen was among the screens started since the last look. */
    private boolean mainInsertOpened() {
        boolean opened = false;
        // Drains the whole queue, because `MainActivity` may start other screens as well. The `|=`
        // keeps the result true once a match is seen.
        for (Intent screen = nextScreen(); screen != null; screen = nextScreen()) {
            opened |= MainInsertAdHandlerActivity.class.getName().equals(screen.getComponent().getClassName());
        }
        return opened;
    }

    @Test
    public void theMainScreenShowsTheInsertButNotWhileTheLockIsOn() {
        prefer(SCENE_MAIN_INSERT, "1002");
        ads.preloadAds(app, false);
        VipTestSupport.idle();
        AppLockDataManager lock = AppLockDataManager.getInstance();
        // Turns the app lock fully on, with settings, a lock type, a password and both enable
        // flags, before `MainActivity` is created.
        lock.setSettings(LockSpUtil.getAppLockSetting());
        lock.setLockType(1);
        lock.setPassword("1234");
        AppLockPreferences.setEnabled(true);
        lock.setLockEnabled(true);

        // `create()` alone is enough, so the insert decision is made while the activity is being
        // created.
        Robolectric.buildActivity(MainActivity.class).create();
        assertFalse(mainInsertOpened());
        // Only the lock's enabled flag is cleared; everything else stays configured, so this flag
        // alone decides the second outcome.
        lock.setLockEnabled(false);
        Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(mainInsertOpened());
    }

    @Test
    public void noAdWithinTheNewUserWindow() {
        // Five minutes since install falls inside the default new-user window.
        installedAgo(TimeUnit.MINUTES.toMillis(5));
        prefer(SCENE_MAIN_INSERT, "1002");

        ads.preloadAds(app, true);
        VipTestSupport.idle();

        // Inside the window, preloading loads nothing and both the insert and the banner are
        // refused.
        assertFalse(ads.getProvider("1002").isInsertReady(SCENE_MAIN_INSERT));
        assertFalse(AdPolicy.canShowMainInsert());
        assertFalse(AdPolicy.canShowBanner());
        // The server may shorten the window.
        AppPrefs.setNewUserAdAvoidTime(1);
        // With the window set to 1, the install from five minutes ago is already outside it.
        assertTrue(AdPolicy.canShowMainInsert());
    }

    @Test
    public void leavingACloneShowsTheResumeInsert() {
        prefer(SCENE_RESUME_INSERT, "1002");
        // Records that the clone was launched from the main screen. The later `FINISH_ACTIVITY`
        // broadcast is tied to this clone.
        ads.setLaunchSource("com.example.clone", AdManager.LAUNCH_FROM_MAIN);
        // A static flag that the resume-insert path reads. Every test that sets it clears it at
        // the end so it does not leak into other tests.
        AdManager.sAppVisible = true;

        // A `RESUME_ACTIVITY` broadcast naming the clone makes the resume insert load, which the
        // next assertion checks.
        app.sendBroadcast(new Intent("com.zenberia.multiple.account.tool.app.RESUME_ACTIVITY")
                .putExtra("resume_activity_pkg_name", "com.example.clone"));
        VipTestSupport.idle();
        assertTrue(ads.getProvider("1002").isInsertReady(SCENE_RESUME_INSERT));
        app.sendBroadcast(new Intent("com.zenberia.multiple.account.tool.app.FINISH_ACTIVITY"));
        // The insert is shown after a short delay; 300 ms of looper time is enough for it to
        // start.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        Intent screen = nextScreen();
        assertEquals(InsertAdHandlerActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(SCENE_RESUME_INSERT, screen.getStringExtra(InsertAdHandlerActivity.KEY_INSERT_SCENE));
        // A second finish within 5 s shows nothing.
        app.sendBroadcast(new Intent("com.zenberia.multiple.account.tool.app.FINISH_ACTIVITY"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNull(nextScreen());
        // Runs out the 5 s period before the flag is reset, so no delayed work from this test is
        // left pending.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AdManager.sAppVisible = false;
    }

    @Test
    public void leavingACloneOftenEnoughAsksForARatingInstead() {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        // Installs a package named `com.android.vending` and records ten launches. With both in
        // place, leaving the clone asks for a rating instead of showing an insert.
        shadowOf(app.getPackageManager()).installPackage(market);
        for (int i = 0; i < 10; i++) {
            AppPrefs.recordAppLaunch();
        }
        prefer(SCENE_RESUME_INSERT, "1002");
        ads.setLaunchSource("com.example.clone", AdManager.LAUNCH_FROM_MAIN);
        AdManager.sAppVisible = true;

        app.sendBroadcast(new Intent("com.zenberia.multiple.account.tool.app.FINISH_ACTIVITY"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(FiveStarActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The rating screen replaces the insert; nothing else was started.
        assertNull(nextScreen());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AdManager.sAppVisible = false;
    }

    @Test
    public void startingACloneShowsTheSplashInsert() {
        prefer(SCENE_VAPP_SPLASH_INSERT, "1001");
        ads.preloadAds(app, false);
        VipTestSupport.idle();
        // The extra keys are used exactly as `VappLoadingActivity` reads them. They identify the
        // clone package and user id 0.
        Intent launch = new Intent(app, VappLoadingActivity.class)
                .putExtra("_VA_|pkg_name", "com.example.clone").putExtra("_VA_|user_id", 0);

        Robolectric.buildActivity(VappLoadingActivity.class, launch).create();

        Intent screen = nextScreen();
        assertEquals(InsertAdHandlerActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("1001", screen.getStringExtra(InsertAdHandlerActivity.KEY_INSERT_SOURCE));
        int closes = SubscribePrefs.getCloseAdsCount();
        // The fake fills and closes immediately, so after idling the ad has been both shown and
        // closed.
        Robolectric.buildActivity(InsertAdHandlerActivity.class, screen).setup();
        VipTestSupport.idle();
        // The ad was shown and closed; the next splash waits for the interval.
        assertEquals(closes + 1, SubscribePrefs.getCloseAdsCount());
        assertFalse(AdPolicy.canShowSplashInsert());
    }

    @Test
    public void bottomBannerComesFromEachConfiguredSource() {
        // "1006" leads each order, yet each iteration must still get a banner from the second
        // source in the list.
        for (String source : new String[]{"1002", "1003", "1005", "1008"}) {
            // Re-initializes on every pass so each source starts from fresh providers instead of
            // the previous iteration's state.
            ads.init(app);
            prefer(SCENE_MAIN_BANNER, "1006", source);
            ads.preloadAds(app, true);
            VipTestSupport.idle();
            FrameLayout container = new FrameLayout(app);

            assertTrue(source, ads.showBanner(app, SCENE_MAIN_BANNER, container, 400));
            assertEquals(source, 1, container.getChildCount());
            // A second show in the same iteration finds no banner, because each preloaded banner
            // can be placed only once.
            assertFalse(source, ads.showBanner(app, SCENE_MAIN_BANNER, new FrameLayout(app), 400));
            if (source.equals("1005")) {
                // Inflated from the layout pinned at 2131296371.
                assertTrue(container.getChildAt(0) instanceof MoPubView);
            }
        }
    }

    @Test
    public void aFailingSourceFallsThroughToTheNextAndOneScreenOpens() {
        // MoPub has no main-insert unit, so its request fails and AdMob is asked next.
        prefer(SCENE_MAIN_INSERT, "1005", "1002");
        ads.preloadAds(app, false);
        VipTestSupport.idle();
        // The failed request leaves "1005" empty, while "1002", the next source in the order, has
        // loaded.
        assertFalse(ads.getProvider("1005").isInsertReady(SCENE_MAIN_INSERT));
        assertTrue(ads.getProvider("1002").isInsertReady(SCENE_MAIN_INSERT));

        ads.showMainInsert(app);

        assertNotNull(nextScreen());
        // The fallback still queues only one screen, not one screen per source tried.
        assertNull(nextScreen());
    }

    @Test
    public void severalLoadedAdMobUnitsStillOpenOneScreen() {
        ChainAdHandler admob = (ChainAdHandler) ads.getProvider("1002");
        // Loads under a single unit first. The second request below puts "unit-b" ahead of
        // "unit-a", so two units are then loaded for the scene.
        admob.setAdIds(SCENE_RESUME_INSERT, Arrays.asList("unit-a"));
        admob.requestInsert(app, SCENE_RESUME_INSERT, null);
        VipTestSupport.idle();
        admob.setAdIds(SCENE_RESUME_INSERT, Arrays.asList("unit-b", "unit-a"));
        admob.requestInsert(app, SCENE_RESUME_INSERT, null);
        VipTestSupport.idle();

        admob.showInsert(app, SCENE_RESUME_INSERT);

        // The screen opens for "unit-b", the first unit in the current list, and only one screen
        // is started.
        assertEquals("unit-b", nextScreen().getStringExtra(InsertAdHandlerActivity.KEY_INSERT_POSID));
        assertNull(nextScreen());
    }

    @Test
    public void moPubInsertsNeedALiveMainScreen() {
        ActivityController<BaseActivity> main = Robolectric.buildActivity(BaseActivity.class).setup();
        // Registers a live activity as the main screen, which MoPub inserts need before they can
        // load.
        ads.putActivity(SCENE_MAIN_INSERT, main.get());
        Count resume = new Count();
        // With the main screen alive, the resume insert loads and reports one success.
        ads.getProvider("1005").requestInsert(app, SCENE_RESUME_INSERT, resume);
        VipTestSupport.idle();
        assertEquals(1, resume.successes);

        main.pause().stop().destroy();
        Count splash = new Count();
        // No idling is needed before the check: once the main screen has been destroyed, the
        // request fails right away and the activity reference is cleared.
        ads.getProvider("1005").requestInsert(app, SCENE_VAPP_SPLASH_INSERT, splash);

        assertEquals(1, splash.failures);
        assertNull(ads.getActivity(SCENE_MAIN_INSERT));
    }

    @Test
    public void proxyConfigReachesTheProxyAndItsAnswerIsHeard() throws Exception {
        // The lenient literal turns the proxy on, names the proxy package and the unit to use for
        // the main scene.
        ProxyConfig.applyConfig(new JSONObject("{use_proxy: true, proxy_pkg: 'com.example.proxy', admob_id_main: 'proxy-main'}"));
        Count loaded = new Count();

        ads.getProvider("1007").requestInsert(app, SCENE_MAIN_INSERT, loaded);
        Intent request = shadowOf(app).getNextStartedService();
        // Other services may have been started earlier, so the loop skips ahead to the first
        // intent with the proxy action.
        while (!ProxyAdClient.ACTION_AD_PROXY.equals(request.getAction())) {
            request = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.example.proxy", request.getPackage());
        assertEquals("proxy-main", request.getStringExtra("ad_id"));
        ((IAdProxyListener) request.getExtras().getBinder("listener")).onAdLoaded("proxy-main", SCENE_MAIN_INSERT);
        VipTestSupport.idle();

        assertEquals(1, loaded.successes);
        assertTrue(ads.getProvider("1007").isInsertReady(SCENE_MAIN_INSERT));
        ProxyConfig.useProxy = false;
        // Clearing the flag and reloading from the cache shows that the applied config was stored,
        // not just kept in memory.
        ProxyConfig.loadCachedConfig();
        assertTrue(ProxyConfig.useProxy);
        ProxyConfig.applyConfig(new JSONObject());
    }
}
