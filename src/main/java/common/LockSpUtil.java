/*
 * Maps each lock setting to one typed key in a single preferences file named by
 * AppPrefs.lockConfigKey, using PrefHelper's file-name overloads. getAppLockSetting builds a fresh
 * AppLockSetting on every call, and saveAppLockSetting splits one back into six separate writes.
 * The lock switch is stored alongside these values but is not part of AppLockSetting, so saving a
 * setting never changes it.
 */
package common;

import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import ads2.AppPrefs;

/**
 * The lock's persistent store: one preferences file, with the keys that AppPrefs names.
 */
public class LockSpUtil {
    /**
     * A key constant reused as the file name; every method passes it, so nothing here touches the
     * default file.
     */
    private static final String FILE = AppPrefs.lockConfigKey;

    public static AppLockSetting getAppLockSetting() {
        AppLockSetting setting = new AppLockSetting();
        // These defaults apply only to absent keys: type 1, empty passwords, vibration on, and
        // fingerprint and reminder off.
        setting.lockType = PrefHelper.getInt(AppPrefs.currentPwdTypeKey, 1, FILE);
        setting.patternPassword = PrefHelper.getString(AppPrefs.patternPwdKey, "", FILE);
        setting.pinPassword = PrefHelper.getString(AppPrefs.numberPwdKey, "", FILE);
        setting.fingerprintEnabled = PrefHelper.getBoolean(AppPrefs.isOpenFingerprintKey, false, FILE);
        setting.vibrationEnabled = PrefHelper.getBoolean(AppPrefs.vibrationKey, true, FILE);
        setting.remindNewApp = PrefHelper.getBoolean(AppPrefs.remindNewAppKey, false, FILE);
        return setting;
    }

    public static void saveAppLockSetting(AppLockSetting setting) {
        // Each field goes through its own apply with no single transaction, so a read between the
        // writes may see old and new values mixed.
        saveLockType(setting.lockType);
        savePatternPassword(setting.patternPassword);
        savePinPassword(setting.pinPassword);
        saveFingerprintEnabled(setting.fingerprintEnabled);
        saveVibrationEnabled(setting.vibrationEnabled);
        saveRemindNewApp(setting.remindNewApp);
    }

    public static boolean isLockSwitchOn() {
        return PrefHelper.getBoolean(AppPrefs.openStatusKey, false, FILE);
    }

    public static void saveLockState(boolean on) {
        PrefHelper.putBoolean(AppPrefs.openStatusKey, on, FILE);
    }

    public static void saveLockType(int lockType) {
        PrefHelper.putInt(AppPrefs.currentPwdTypeKey, lockType, FILE);
    }

    public static void savePatternPassword(String password) {
        // Stored exactly as given; a null value removes the key, so the next read returns the
        // empty default.
        PrefHelper.putString(AppPrefs.patternPwdKey, password, FILE);
    }

    public static void savePinPassword(String password) {
        PrefHelper.putString(AppPrefs.numberPwdKey, password, FILE);
    }

    public static void saveFingerprintEnabled(boolean flag) {
        PrefHelper.putBoolean(AppPrefs.isOpenFingerprintKey, flag, FILE);
    }

    public static void saveVibrationEnabled(boolean flag) {
        PrefHelper.putBoolean(AppPrefs.vibrationKey, flag, FILE);
    }

    public static void saveRemindNewApp(boolean flag) {
        PrefHelper.putBoolean(AppPrefs.remindNewAppKey, flag, FILE);
    }
}
