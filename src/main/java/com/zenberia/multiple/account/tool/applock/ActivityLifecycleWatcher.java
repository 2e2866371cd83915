/*
 * Lifecycle callback that feeds ActivityTracker. It adds only activities whose class name equals
 * AppLockVerifyActivity's exactly, so subclasses are not added. It removes every destroyed
 * activity, tracked or not. The other callbacks do nothing.
 */
package com.zenberia.multiple.account.tool.applock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenberia.multiple.account.tool.ui.activity.lock.AppLockVerifyActivity;

import ads2.Logger;

public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "ActivityLifecycle";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if(AppLockVerifyActivity.class.getName().equals(activity.getClass().getName())){
            ActivityTracker.addActivity(activity);
        }
        Logger.debug(TAG, "onActivityCreated " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Also prunes entries whose activity has been garbage collected, because removeActivity
        // drops null referents as well.
        ActivityTracker.removeActivity(activity);
        Logger.warn(TAG, "onActivityDestroyed " + activity);
    }
}
