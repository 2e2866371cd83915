/*
 * Forwards each call to LockSpUtil. getLockType reads the whole stored setting and keeps only its
 * type, which defaults to 1.
 */
package common;

/**
 * The lock switch and type as the settings screen sees them; the same stored values as LockSpUtil.
 */
public class AppLockPreferences {

    public static boolean isEnabled() {
        return LockSpUtil.isLockSwitchOn();
    }

    public static void setEnabled(boolean enabled) {
        LockSpUtil.saveLockState(enabled);
    }

    public static int getLockType() {
        return LockSpUtil.getAppLockSetting().lockType;
    }
}
