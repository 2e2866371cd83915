/*
 * Keeps one process-wide count of activities that are started but not yet stopped. getInstance
 * creates the single tracker on first use, register hooks it into the application's lifecycle
 * callbacks, and from then on the start and stop callbacks move the shared atomic counter up and
 * down.
 */
package ads.nativemodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.log2.DebugLog;

import com.caltezo.sunny.StringDecoder;

import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    private Context appContext;
    private AtomicInteger startedCount = new AtomicInteger(0);

    /**
     * Only the application context is kept, so register can cast it to Application; a null context
     * leaves appContext null and register then does nothing.
     */
    private ActivityTracker(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static void createInstance(Context context) {
        synchronized (ActivityTracker.class) {
            if (instance == null) {
                instance = new ActivityTracker(context);
            }
        }
    }

    /**
     * The context matters only on the first call; later calls return the existing tracker and
     * ignore it. Java monitors are reentrant, so the nested lock in createInstance does not block.
     */
    public static ActivityTracker getInstance(Context context) {
        synchronized (ActivityTracker.class) {
            if (instance == null) {
                createInstance(context);
            }
        }
        return instance;
    }

    /**
     * True while at least one counted activity sits between onStart and onStop; activities started
     * before register are not seen.
     */
    public boolean hasStartedActivities() {
        return startedCount != null && startedCount.get() > 0;
    }

    public void register() {
        try {
            if (appContext instanceof Application) {
                ((Application) appContext).registerActivityLifecycleCallbacks(this);
            }
        } catch (Exception | Error e) {
            DebugLog.error(StringDecoder.decode(""),
                    StringDecoder.decode("") + e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount != null) {
            startedCount.incrementAndGet();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount != null) {
            startedCount.decrementAndGet();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
