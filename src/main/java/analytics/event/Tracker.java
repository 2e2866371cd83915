/*
 * Declares the ten logging calls that AnalyticsTracker implements, each taking a context together
 * with category, action and label strings. Eight share one signature that adds screen, campaign
 * and an extra parameter map. logCounter instead carries a value and a count, and logFailure
 * carries an error number.
 */
package analytics.event;

import android.content.Context;

import java.util.Map;

public interface Tracker {
    /**
     * The parameter map may be null; AnalyticsTracker fills in the map it is given and sends that
     * same map.
     */
    void logEvent(Context ctx, String category, String action, String label, String screen, String campaign, Map<String, String> parameter);

    /**
     * Value is checked for emptiness in place of category, and count is sent with the indexed
     * event.
     */
    void logCounter(Context ctx, String category, String action, String label, String value, int count);

    void logScreen(Context ctx, String category, String action, String label, String screen, String campaign, Map<String, String> parameter);

    void logTiming(Context ctx, String category, String action, String label, String screen, String campaign, Map<String, String> parameter);

    void logFailure(Context ctx, String category, String action, String label, int error);

    void logNetwork(Context ctx, String category, String action, String label, String screen, String campaign, Map<String, String> parameter);

    void logError(Context ctx, String category, String action, String label, String screen, String campaign, Map<String, String> parameter);

    void logLaunch(Context ctx, String category, String action, String label, String screen, String campaign, Map<String, String> parameter);

    void logPageView(Context ctx, String category, String action, String label, String screen, String campaign, Map<String, String> parameter);

    void logAction(Context ctx, String category, String action, String label, String screen, String campaign, Map<String, String> parameter);
}
