/*
 * Sends one request per case through AdModule for a fresh single-source placement and records
 * whether the listener hears a load or a refusal code. The request helper stores the config,
 * requests with an inline listener, idles the main looper and returns the instance's events list.
 * That list collects events across every call made within one test.
 */
package ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.nativemodel.FrequencyCapManager;
import app.config2.RemoteConfigStore;
import app.event.NoOpEventListener;
import bs.config.AdSourceConfig;
import bs.store.ConfigStore;
import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

/** The gates every adapter request passes: click-rate cap, placement switch, sampling. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestGateTest {
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    /**
     * The sample rate goes in as the source's weight; the enabled flag goes on the placement
     * config.
     */
    private List<String> request(String key, boolean enabled, int sampleRate) {
        AdSourceConfig source = new AdSourceConfig();
        source.setFormat("");
        source.setUnitId("unit");
        source.setWeight(sampleRate);
        bs.model.AdConfig config = new bs.model.AdConfig();
        config.setEnabled(enabled);
        config.setItems(Collections.singletonList(source));
        ConfigStore.getInstance(app).put(key, config);
        AdModule.getInstance(app).requestAdWithListener(key, new AdConfig.Builder().build(), new NoOpEventListener() {
            @Override
            public void onRelease(String adKey, String sdk, String format) {
                events.add("loaded");
            }

            @Override
            public void onProgress(String adKey, String sdk, String format, int code) {
                events.add("refused " + code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the shared list, not a copy, so a second call in one test adds to the first
        // call's events unless the list is cleared.
        return events;
    }

    @Test
    public void theClickRateCapRefusesOnceReachedAndLetsThroughBefore() {
        // Stores the remote config that the click-rate cap is read from, before any request is
        // made.
        PrefHelper.putString("", "{\"\":{\"\":1}}", RemoteConfigStore.PREFS);
        assertEquals(List.of("loaded"), request("uncapped", true, 100));
        // After this recorded impression the next request is refused with code 16; the request
        // made before it still loaded.
        FrequencyCapManager.getInstance(app).recordImpression("", "uncapped");
        // Clears what the first request left, so the second assertion sees only its own events.
        events.clear();
        assertEquals(List.of("refused 16"), request("capped", true, 100));
    }

    @Test
    public void aSwitchedOffPlacementIsBlocked() {
        // A disabled placement is refused with code 17 and never loads.
        assertEquals(List.of("refused 17"), request("off", false, 100));
    }

    @Test
    public void aZeroSampleRateRefusesEveryRequest() {
        // A weight of 0 is refused with code 18 whatever the random roll.
        assertEquals(List.of("refused 18"), request("sampled", true, 0));
    }
}
