/*
 * Base activity that swaps fragments in one container whose id subclasses supply. showFragment
 * replaces the container's content. switchFragment hides the current fragment and shows or adds
 * the target, so fragments keep their state. Both depend on the fragment manager that onCreate
 * stores, so they must run after onCreate.
 */
package com.zenberia.multiple.account.tool.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public abstract class BaseFragmentActivity extends BaseActivity {

    protected FragmentManager fragmentManager;

    protected Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
    }

    /**
     * Replace removes whatever the container held, and the given fragment becomes the one later
     * switches hide.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(getContainerId(), fragment).commit();

        currentFragment = fragment;
    }

    /**
     * Call showFragment first so that currentFragment refers to a fragment that can be hidden.
     * Switching to the fragment already current does nothing.
     */
    public void switchFragment(Fragment toFragment) {
        if (currentFragment == toFragment) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An added fragment is only shown again; a new one is added to the same container, so both
        // stay attached.
        if (toFragment.isAdded()) {
            transaction.hide(currentFragment).show(toFragment).commit();
        } else {
            transaction.hide(currentFragment).add(getContainerId(), toFragment).commit();
        }

        currentFragment = toFragment;
    }

    public abstract int getContainerId();
}
