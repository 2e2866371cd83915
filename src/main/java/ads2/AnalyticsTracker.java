/*
 * Provides one lazily created, process-wide tracker whose public methods each pass a fixed label,
 * or the caller's message, to Va.log. Creating the instance logs one label as well. getInstance
 * uses double-checked locking on the class with a volatile field, so concurrent first calls build
 * only one instance.
 */
package ads2;

import android.os.Bundle;

import com.zenberia.multiple.account.tool.Va;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    /**
     * Public label constants that nothing in this class reads.
     */
    public static final String SHOW_REAL = "show_real";
    public static final String SHOW_CACHE = "show_cache";

    private static volatile AnalyticsTracker instance;
    private FirebaseAnalytics firebaseAnalytics;

    private AnalyticsTracker() {
        logCreate();
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    private void logBundle(Bundle bundle) {
    }

    /**
     * Passes the text through unchanged, with no event name or bundle added.
     */
    public void logMessage(String message) {
        Va.log(message);
    }

    private void logCreate() {
        Va.log("g()");
    }

    public void logInstall() {
        Va.log("install");
    }

    public void logUpdate() {
        Va.log("update");
    }

    public void logMarkerB() {
        Va.log("b()");
    }

    public void logMarkerC() {
        Va.log("c()");
    }

    public void logMarkerD() {
        Va.log("d()");
    }

    public void logMarkerE() {
        Va.log("e()");
    }

    public void logMarkerF() {
        Va.log("f()");
    }

}
