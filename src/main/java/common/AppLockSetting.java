/*
 * Plain mutable holder with no logic; LockSpUtil fills it field by field and writes it back the
 * same way.
 */
package common;

/**
 * The lock's stored settings: type (1 pattern, 2 PIN), the pattern, the PIN, and the fingerprint,
 * vibration and new-app-reminder flags.
 */
public class AppLockSetting {
    public int lockType;
    public String patternPassword;
    public String pinPassword;
    public boolean fingerprintEnabled;
    public boolean vibrationEnabled;
    public boolean remindNewApp;
}
