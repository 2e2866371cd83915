/*
 * Checks that two tracker calls for placement "main" push FrequencyCapManager's click-rate check
 * from not exceeded to exceeded. The cap comes from a config stored under the blank key in
 * RemoteConfigStore.PREFS. AppContext is initialised before PrefHelper writes anything, and the
 * config is written before the manager is fetched and before any stats are counted.
 */
package analytics.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.nativemodel.FrequencyCapManager;
import app.config2.RemoteConfigStore;
import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

/** The show and click stats reach the click-rate counters. */
@RunWith(RobolectricTestRunner.class)
public class AdStatsCapTest {

    @Test
    public void showAndClickStatsFeedTheClickRateCap() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The value nests a count of 1 under blank keys, so a single show and click is what the
        // final assertion expects to be enough.
        PrefHelper.putString("", "{\"\":{\"\":1}}", RemoteConfigStore.PREFS);
        FrequencyCapManager caps = FrequencyCapManager.getInstance(app);
        // Nothing is logged yet, so the true at the end can only come from the two tracker calls
        // between the checks.
        assertFalse(caps.isClickRateExceeded("", "main"));
        AnalyticsTracker.getInstance().logEvent(app, "main", "sdk", "banner", "unit", "0.0", null);
        AnalyticsTracker.getInstance().logError(app, "main", "sdk", "banner", "unit", "0.0", null);
        assertTrue(caps.isClickRateExceeded("", "main"));
    }
}
