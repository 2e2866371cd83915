/*
 * Checks two gates of the ad network layer against the Robolectric application: the impression
 * tracker's daily cap with its sampling roll, and the targeting filter's country and tag matching.
 * Both tests need AppContext set up first, which the setup does before each test.
 */
package ads.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import ads.config.AdConfig;
import ads.storage.AppUtil;
import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

/** The daily impression cap with sampling, and the tag and country targeting. */
@RunWith(RobolectricTestRunner.class)
public class AdTargetingCapTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @Test
    public void theDailyCapRefusesOnceReachedAndZeroSamplingRefusesAll() {
        // The tracker is a shared instance, so impressions recorded here stay in place for later
        // uses in the same process.
        AdImpressionTracker tracker = AdImpressionTracker.getInstance(app);
        AdConfig config = new AdConfig("daily", 2, 100);
        tracker.recordImpression(null, config);
        // With a cap of 2, one recorded impression leaves the count at 1, which is below the cap.
        assertFalse(tracker.exceedsLimit("daily", 2));
        tracker.recordImpression(null, config);
        // The second impression brings the count to 2, equal to the cap, and that already counts
        // as exceeded.
        assertTrue(tracker.exceedsLimit("daily", 2));
        // Rates 0 and 100 are the two ends of the range, so these outcomes hold whatever value the
        // roll draws.
        assertFalse(tracker.rollSample(0));
        assertTrue(tracker.rollSample(100));
    }

    @Test
    public void targetingRefusesTheListedCountryAndKeepsToTheListedTags() {
        TargetingFilter filter = new TargetingFilter(app);
        String country = AppUtil.getCountryCode(app);
        // The device tag list works as an exclusion: listing the device's own country refuses,
        // while listing any other country matches.
        assertFalse(filter.matchesDeviceTag(Collections.singletonList(country)));
        assertTrue(filter.matchesDeviceTag(Collections.singletonList("ZZ")));
        // The primary tag is read from the app's preferences, so it has to be stored there before
        // matching.
        PrefHelper.putString("", "store", AppUtil.PREFS);
        assertTrue(filter.matchesPrimaryTag(Collections.singletonList("store")));
        assertFalse(filter.matchesPrimaryTag(Collections.singletonList("web")));
    }
}
