/*
 * Static registry of weak references to activities. ActivityLifecycleWatcher adds lock verify
 * screens and removes destroyed ones. The static methods query or finish entries by exact class
 * name. Each iterating method drops entries whose referent has been collected, except
 * finishAllActivities, which leaves them.
 */
package com.zenberia.multiple.account.tool.applock;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ads2.Logger;

public class ActivityTracker {
    /**
     * Weak references let a destroyed activity be collected even if its entry has not yet been
     * removed.
     */
    private static final List<WeakReference<Activity>> activities = Collections.synchronizedList(new ArrayList<WeakReference<Activity>>());
    /**
     * Class names that finishAllActivities leaves running.
     */
    private static final List<String> excludedActivityNames = new ArrayList<>(2);

    public static void addActivity(Activity activity) {
        // An activity that is already finishing is never tracked.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WeakReference<Activity> ref = new WeakReference<>(activity);
        activities.add(ref);
    }

    public static void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity temp = iterator.next().get();
            // Removes every entry for this activity, so duplicate adds of the same instance are
            // all cleared in one call.
            if (temp == null || temp == activity) {
                iterator.remove();
            }
        }
    }

    public static boolean isActivityRunning(String activityName) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity temp = iterator.next().get();
            if (temp == null) {
                iterator.remove();
                continue;
            }
            // Returns true on the first live entry with this exact class name that is not
            // finishing; finishing entries count as not running.
            if(TextUtils.equals(temp.getClass().getName(),activityName) && !temp.isFinishing()){
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes and drops each matching entry that is not already finishing; matches that are
     * already finishing stay until their destroy callback removes them.
     */
    public static void finishActivities(String activityName) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity temp = iterator.next().get();
            if (temp == null) {
                iterator.remove();
                continue;
            }
            if(TextUtils.equals(temp.getClass().getName(),activityName) && !temp.isFinishing()){
                temp.finish();
                iterator.remove();
            }

        }
    }

    /**
     * Finishes and removes every live entry unless its class is excluded or it is already
     * finishing; those entries, and cleared references, stay in the list.
     */
    public static void finishAllActivities() {
        if (activities.isEmpty()) {
            return;
        }
        Logger.debug(ActivityLifecycleWatcher.TAG, "finishAllActivity size " + activities.size());
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity temp = iterator.next().get();
            if (temp != null) {
                if(excludedActivityNames.contains(temp.getClass().getName())){
                    continue;
                }
                if(temp.isFinishing()){
                    continue;
                }
                temp.finish();
                iterator.remove();
            }
        }
    }

    /**
     * Finishes every live activity regardless of exclusions or finishing state, and empties the
     * list including cleared references.
     */
    public static void forceFinishAllActivities() {
        if (activities.isEmpty()) {
            return;
        }
        Logger.warn(ActivityLifecycleWatcher.TAG, "forceFinishAllActivity size " + activities.size());

        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity temp = iterator.next().get();
            if (temp != null) {
                temp.finish();
            }
            iterator.remove();
        }
    }
}
