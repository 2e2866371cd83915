/*
 * Mutable settings with defaults of a 4-digit PIN, a 1000 ms wrong-pattern delay and 5 failures;
 * lockPages starts out null.
 */
package common;

import com.zenberia.multiple.account.tool.ui.activity.lock.LockPageConfig;

/**
 * What AppLockManager.init is given: the lock screens, the PIN length, how long a wrong pattern
 * stays shown (ms) and the failures before the forgot-password offer.
 */
public class LockConfig {
    public LockPageConfig lockPages;
    public int passwordLength = 4;
    public long wrongPatternDelay = 1000;
    public int maxFailCount = 5;
}
