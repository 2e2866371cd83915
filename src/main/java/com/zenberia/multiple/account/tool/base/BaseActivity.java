/*
 * Base activity for the app's screens. It records whether the activity has been destroyed, so
 * subclasses can avoid showing dialogs on a dead window. On every resume it calls the app lock
 * manager for the app's own package.
 */
package com.zenberia.multiple.account.tool.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zenberia.multiple.account.tool.applock.AppLockManager;

public class BaseActivity extends FragmentActivity {
    public static final boolean DEBUG = false;

    /**
     * Reset in onCreate and set in onDestroy; wasDestroyed exposes it to subclasses.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before the framework's onCreate, so it runs before any superclass setup.
        com.lody.virtual.client.hook.delegate.a.a(this);
        super.onCreate(savedInstanceState);

        destroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, including returns from other activities, not only on first launch.
        lockAppIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public boolean wasDestroyed() {
        return destroyed;
    }

    private void lockAppIfNeeded() {
        AppLockManager.launchLock(null, "com.zenberia.multiple.account.tool", null);
    }
}
