/*
 * Singleton that caches one AppLockSetting loaded from LockSpUtil. Each setter updates the cached
 * field and then saves that field alone. The lock is active only when three conditions hold: the
 * lock switch is on, AppPrefs marks the current lock type enabled, and at least one of the two
 * passwords is non-empty. Most getters and every single-field setter dereference settings
 * directly, so loadSettings or getSettings must run first. AppLockManager.init does that.
 */
package com.zenberia.multiple.account.tool.applock;

import android.text.TextUtils;

import common.AppLockSetting;
import ads2.AppPrefs;
import common.LockSpUtil;
import ads2.Logger;

public class AppLockDataManager {
    private AppLockSetting settings;
    /**
     * Set by clearLockSettings to the values held just before it blanks them.
     */
    public String savedPassword;
    public String savedSecondaryPassword;

    private AppLockDataManager(){
    }

    public static AppLockDataManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Loads only while nothing is cached; if LockSpUtil yields null, a default AppLockSetting is
     * used, so settings is non-null after this call.
     */
    public void loadSettings(){
        if(settings == null){
            settings = LockSpUtil.getAppLockSetting();
        }
        if(settings == null){
            Logger.warn("AppLockDataMgr", "LockSpUtil.getAppLockSetting() failure");
            settings = new AppLockSetting();
        }
    }

    public void setLockEnabled(boolean enable) {
        // Writes the flag only while the lock switch is on; otherwise AppPrefs is left unchanged.
        if(LockSpUtil.isLockSwitchOn()){
            AppPrefs.setCurrentLockTypeEnable(enable);
        }
    }

    /**
     * Null is ignored; otherwise it replaces the cache and persists the whole object.
     */
    public void setSettings(AppLockSetting settings) {
        if (settings == null) {
            return;
        }
        this.settings = settings;
        LockSpUtil.saveAppLockSetting(settings);
    }

    public AppLockSetting getSettings(){
        if(settings == null){
            loadSettings();
        }
        return settings;
    }

    public void setLockType(int lockType){
        settings.lockType =  lockType;
        LockSpUtil.saveLockType(lockType);
    }

    public int getLockType(){
        return settings.lockType;
    }

    public void setPassword(String password) {
        settings.patternPassword = password;
        LockSpUtil.savePatternPassword(password);
    }

    /**
     * Returns "" before settings are loaded rather than throwing, which keeps hasLockCredentials
     * usable early.
     */
    public String getPassword(){
        if(settings == null){
            return "";
        }
        return settings.patternPassword;
    }

    public void setSecondaryPassword(String secondaryPassword) {
        settings.pinPassword = secondaryPassword;
        LockSpUtil.savePinPassword(secondaryPassword);
    }

    public String getSecondaryPassword(){
        if(settings == null){
            return "";
        }
        return settings.pinPassword;
    }

    public boolean isFingerprintEnabled() {
        return settings.fingerprintEnabled;
    }

    public void setFingerprintEnabled(boolean enabled) {
        settings.fingerprintEnabled = enabled;
        LockSpUtil.saveFingerprintEnabled(enabled);
    }

    public boolean isTactileFeedbackEnabled() {
        return settings.vibrationEnabled;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        settings.vibrationEnabled = enabled;
        LockSpUtil.saveVibrationEnabled(enabled);
    }

    public boolean getFlagThree() {
        return settings.remindNewApp;
    }

    public void setFlagThree(boolean flagThree) {
        settings.remindNewApp = flagThree;
        LockSpUtil.saveRemindNewApp(flagThree);
    }

    public boolean hasLockCredentials(){
        // For example, pattern "" and pin "1234" give true; both empty give false.
        return !TextUtils.isEmpty(getPassword()) || !TextUtils.isEmpty(getSecondaryPassword());
    }

    public boolean isLockActive() {
        return LockSpUtil.isLockSwitchOn() && AppPrefs.isCurrentLockTypeEnable() && hasLockCredentials();
    }

    /**
     * Resets lock time type to 1, empties both passwords and the retrieve email, and clears lock
     * state and the fingerprint flag. Afterwards hasLockCredentials is false.
     */
    public void clearLockSettings(){
        Logger.warn("AppLockDataMgr", "====clear app lock setting====");
        AppPrefs.setLockTimeType(1);
        // Copies both passwords into the public fields before they are blanked below.
        savedSecondaryPassword = getSecondaryPassword();
        savedPassword = getPassword();
        setPassword("");
        setSecondaryPassword("");
        LockSpUtil.saveLockState(false);
        AppPrefs.setRetrieveEmail("");

        setFingerprintEnabled(false);
    }
    private static class SingletonHolder {
        static final AppLockDataManager INSTANCE = new AppLockDataManager();
    }
}
