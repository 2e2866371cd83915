/*
 * Drives the ad module's facade end to end under Robolectric. Each test stores a placement config
 * in the ConfigStore, then requests or loads through AdModule. It runs the main looper so the
 * adapters' posted callbacks arrive, then checks readiness, the views a show puts into a
 * container, and the ordered events the listener records. Load results only arrive on the main
 * looper, so every assertion about them comes after an idle. The events list belongs to the test
 * instance, and JUnit makes a fresh instance for each test, so the list starts empty every time.
 */
package ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ad.spread.SpreadAd;
import app.ads.bridge.FacebookAdapter;
import app.event.NoOpEventListener;
import bs.config.AdSourceConfig;

import bs.store.ConfigStore;
import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;
import app.config2.RemoteConfigStore;

/** Loading and showing through the ad module's facade, per format and adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdModuleFacadeTest {
    private Application app;
    private final List<String> events = new ArrayList<>();
    /**
     * Turns each callback into a short string so a test can compare the whole sequence at once;
     * onProgress records only its code.
     */
    private final NoOpEventListener listener = new NoOpEventListener() {
        @Override
        public void onRelease(String adKey, String sdk, String format) {
            events.add("loaded " + adKey);
        }

        @Override
        public void onStop(String adKey, String sdk, String format, boolean flag) {
            events.add("closed " + adKey);
        }

        @Override
        public void onPause(String adKey, String sdk, String format) {
            events.add("pending " + adKey);
        }

        @Override
        public void onProgress(String adKey, String sdk, String format, int code) {
            events.add("code " + code);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    /** A placement with one source: the SDK name is blank, as every adapter's hidden one is. */
    private AdSourceConfig placement(String key, boolean withSource) {
        // Builds one source whose unit id comes from the key, so "main" gives "unit-main".
        AdSourceConfig source = new AdSourceConfig();
        source.setFormat("");
        source.setUnitId("unit-" + key);
        source.setPlacement("");
        bs.model.AdConfig config = new bs.model.AdConfig();
        config.setName(key);
        config.setEnabled(true);
        // Without a source the placement has no items, so only adapters added later through
        // AdModule.Placement can serve it.
        config.setItems(withSource ? Collections.singletonList(source) : null);
        // Storing under the key replaces any config that key held before.
        ConfigStore.getInstance(app).put(key, config);
        return source;
    }

    private static void idle() {
        // Runs every message already due on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerNativeAndInterstitialLoadAndShowThroughTheFacade() {
        placement("main", true);
        AdModule manager = AdModule.getInstance(app);
        manager.requestAdWithListener("main", new AdConfig.Builder().setBannerSize(AdKeys.appId, 1002).build(), listener);
        idle();
        assertTrue(manager.isAdLoaded("main"));
        FrameLayout container = new FrameLayout(app);
        manager.showBanner("main", container);
        // The banner is wrapped in a FrameLayout whose first child is the TextView, which is why
        // getChildAt(0) is called twice.
        assertEquals("Ad", ((TextView) ((FrameLayout) container.getChildAt(0)).getChildAt(0)).getText().toString());

        placement("card", true);
        manager.requestAdWithListener("card", new AdConfig.Builder().setNativeStyle(AdKeys.appId, 2).build(), listener);
        idle();
        FrameLayout card = new FrameLayout(app);
        manager.showBanner("card", card);
        // A native style renders a layout with a title view, not the bare banner text.
        TextView title = card.findViewById(com.caltezo.sunny.R.id.native_title);
        assertEquals("Ad", title.getText().toString());

        placement("start", true);
        manager.setListener("start", listener, true);
        manager.loadInterstitial("start");
        idle();
        assertTrue(manager.isInterstitialReady("start"));
        assertTrue(manager.hasReadyAd());
        manager.showInterstitial("start");
        idle();
        // Showing uses up the interstitial, so it is no longer ready afterwards.
        assertFalse(manager.isInterstitialReady("start"));
        // Only the interstitial produces a close event; the banner and the native report just
        // their loads.
        assertEquals(List.of("loaded main", "loaded card", "loaded start", "closed start"), events);
    }

    @Test
    public void aSecondLoadWhilePendingIsToldPending() {
        placement("twice", true);
        AdModule manager = AdModule.getInstance(app);
        AdConfig request = new AdConfig.Builder().build();
        manager.requestAdWithListener("twice", request, listener);
        // This second request carries no listener, yet the pending notice reaches the listener
        // registered by the first request, and the load finishes only once.
        manager.requestAd("twice", request);
        idle();
        assertEquals(List.of("pending twice", "loaded twice"), events);
    }

    @Test
    public void eventsStopReachingAClearedListener() {
        placement("cleared", true);
        AdModule manager = AdModule.getInstance(app);
        manager.setListener("cleared", listener, true);
        manager.loadInterstitial("cleared");
        idle();
        // Clearing the listener before the show means the close reaches nobody, so only the
        // earlier load is recorded.
        manager.setListener("cleared", null, true);
        manager.showInterstitial("cleared");
        idle();
        assertEquals(List.of("loaded cleared"), events);
    }

    @Test
    public void eachNetworksSourceLoadsAndShowsEachFormat() {
        AdModule manager = AdModule.getInstance(app);
        AdSourceConfig source = placement("nets", true);
        // The placement already holds the adapter built from its source at index 0; the two added
        // adapters become indexes 1 and 2, and all three share one source.
        AdModule.Placement nets = manager.placement("nets");
        nets.add(new FacebookAdapter(), source);
        nets.add(new app.ads.PublisherAdAdapter(), source);
        manager.requestAdWithListener("nets", new AdConfig.Builder().build(), listener);
        idle();
        // Index 0's banner readiness is not checked here; the three loaded events in the expected
        // list cover it.
        assertTrue(nets.adapters.get(1).isBannerReady() && nets.adapters.get(2).isBannerReady());
        manager.loadInterstitial("nets");
        idle();
        // Three shows, one for each adapter's interstitial.
        for (int n = 0; n < 3; n++) {
            manager.showInterstitial("nets");
        }
        for (bs.ads.AdAdapter adapter : nets.adapters) {
            adapter.loadRewarded();
        }
        idle();
        for (bs.ads.AdAdapter adapter : nets.adapters) {
            assertTrue(adapter.isRewardedReady() && adapter.showRewarded());
        }
        idle();
        List<String> expected = new ArrayList<>();
        // Five phases times three adapters gives 15 events in order: banner loads, interstitial
        // loads, interstitial closes, rewarded loads, rewarded closes.
        for (String event : new String[]{"loaded", "loaded", "closed", "loaded", "closed"}) {
            expected.addAll(Collections.nCopies(3, event + " nets"));
        }
        assertEquals(expected, events);
    }

    @Test
    public void aSpreadLoadPastItsTimeoutIsToldTimedOutThenLoads() {
        // Stores the remote config that the spread ad's title is later read from.
        PrefHelper.putString("", "{\"\":\"x\"}", RemoteConfigStore.PREFS);
        AdSourceConfig source = placement("promo", false);
        source.setTimeout(100);
        AdModule manager = AdModule.getInstance(app);
        manager.placement("promo").add(new SpreadAd(), source);
        manager.requestAdWithListener("promo", new AdConfig.Builder().setNativeStyle(AdKeys.appId, 1).build(), listener);
        // 150 ms passes the source's 100 ms timeout, so the listener hears code 5 before any load.
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
        assertEquals(List.of("code 5"), events);
        // The load still finishes after the timeout, and the card then shows the title taken from
        // the stored config.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        FrameLayout card = new FrameLayout(app);
        manager.showBanner("promo", card);
        assertEquals("x", ((TextView) card.findViewById(com.caltezo.sunny.R.id.native_title)).getText().toString());
    }
}
