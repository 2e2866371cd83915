package com.zenberia.multiple.account.tool.ui.activity.lock;

/**
 * The activities that verify and create the lock password.
 */
public class LockPageConfig {
    public final Class verifyActivity;
    public final Class createActivity;

    public LockPageConfig(Class verifyActivity, Class createActivity) {
        this.verifyActivity = verifyActivity;
        this.createActivity = createActivity;
    }
}
