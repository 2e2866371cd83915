/*
 * A single instance bound to the application context, created by the first get call. start()
 * initializes AnalyticsTracker with that context, and logEvent passes the event name straight to
 * EventReporter. onResume and onPause report a session start and pause under the activity's fully
 * qualified class name, so each activity is reported under one stable name.
 */
package ads.stats;

import android.app.Activity;
import android.content.Context;

import analytics.event.AnalyticsTracker;
import analytics.event.EventReporter;

/**
 * The ad module's app events: starts the stats, reports named events to the analytics channels and
 * marks the app's sessions by its activities.
 */
public class Tracker {
    private static Tracker instance;
    private final Context context;

    private Tracker(Context context) {
        this.context = context;
    }

    public static synchronized Tracker get(Context context) {
        if (instance == null) {
            instance = new Tracker(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        AnalyticsTracker.getInstance().init(context);
    }

    public void logEvent(String event) {
        EventReporter.logEvent(context, event);
    }

    public void onPause(Activity activity) {
        AnalyticsTracker.getInstance().onSessionPause(activity, activity.getClass().getName());
    }

    public void onResume(Activity activity) {
        AnalyticsTracker.getInstance().onSessionStart(activity, activity.getClass().getName());
    }
}
