/*
 * Boots a multi-process app in two phases. attachBaseContext attaches the Va layer, records the
 * singleton, classifies the current process and initializes VappController before any ProcessInfo
 * check below. It then starts preloads in every process except the 32-bit addon. onCreate also
 * branches on that classification. Both addon processes only run VirtualCore setUp. Every other
 * process installs the crash handler, sets up the controller and may wake the service, then runs
 * the logger, install/update recording, ads, app lock, payments and background work in a fixed
 * order.
 */
package com.zenberia.multiple.account.tool.application;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.Va;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ad.ConfigHelper;
import com.zenberia.multiple.account.tool.applock.ActivityLifecycleWatcher;
import com.zenberia.multiple.account.tool.applock.AppLockManager;
import com.zenberia.multiple.account.tool.service.SuperBoostService;
import com.zenberia.multiple.account.tool.ui.activity.lock.AppLockCreateActivity;
import com.zenberia.multiple.account.tool.ui.activity.lock.AppLockVerifyActivity;
import com.zenberia.multiple.account.tool.ui.activity.lock.LockPageConfig;
import com.zenberia.multiple.account.tool.util.ProcessInfo;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;
import com.zenberia.multiple.account.tool.va.VappController;
import com.lody.virtual.client.core.VirtualCore;

import ads2.AnalyticsTracker;
import common.AppInstallRecorder;
import ads2.AppPrefs;
import ads2.CrashHandler;
import common.LockConfig;
import common.LogAppenders;
import common.LogConfig;
import common.LogFilters;
import common.LogFormats;
import ads2.Logger;
import ads2.StatisticsManager;
import ads2.VirtualPkgMgr;
import ads2.WallpaperCache;

public class SuperBoostApplication extends MultiDexApplication {
    /**
     * Assigned in attachBaseContext, so getInstance and getAppContext return null if called before
     * the framework attaches the base context.
     */
    private static SuperBoostApplication sInstance;

    public static SuperBoostApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Va.attach(base);
        sInstance = this;
        AppContext.init(this);
        // Runs before any is*Process or is*Addon query in this class, including the one on the
        // next lines and in startPreloads.
        ProcessInfo.detectProcessType(base);

        VappController.getInstance().initialize(base);
        // The 32-bit addon process stops here and skips preloading; the 64-bit addon still reaches
        // startPreloads, which does work only in the main process.
        if(ProcessInfo.is32bitAddon()){
            return;
        }

        startPreloads();
    }

    public static Context getAppContext(){
        // Returns the same object as getInstance, typed as a plain Context.
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Va.init(this);

        // Both addon flavours end here after the setUp call. They skip the crash handler, logger, ads
        // and app lock.
        if(ProcessInfo.is32bitAddon() || ProcessInfo.is64bitAddon()){
            VirtualCore.get().setUp();
            return;
        }

        Logger.debug("SuperBoostApplication", "onCreate start");
        // Start time for the elapsed-milliseconds figure logged at the end of onCreate.
        long start = System.currentTimeMillis();
        CrashHandler.getInstance().install();

        VappController.getInstance().setup();

        // Wakes SuperBoostService, tagged with the current process name, from every process other
        // than the service process.
        if(!ProcessInfo.isServiceProcess() || ProcessInfo.is64bitAddon()){
            SuperBoostService.wake(this, ProcessInfo.getProcessName());
        }

        // The helpers from here on return at once outside the main process; AdManager and
        // PayManager init are the exceptions and run in every non-addon process.
        initLogger();

        recordInstallAndUpdate();

        AdManager.getInstance().init(this);

        initAppLock();
        ads2.PayManager.getInstance().init(this);

        initAdsInBackground();

        Logger.debug("SuperBoostApplication", "onCreate end " + (System.currentTimeMillis() - start));
    }

    /**
     * Configures the logger with a tag, console appender and default format, but leaves it
     * disabled with file output off; the level filter passes ERROR only.
     */
    private void initLogger() {
        if (!ProcessInfo.isMainProcess()) {
            return;
        }
        Logger.setEnabled(false);
        Logger.setTag("zenberia");
        Logger.addAppender(new LogAppenders.ConsoleAppender());
        Logger.resetFormats();
        Logger.setFormat(new LogFormats.DefaultFormat());
        Logger.addFilter(new LogFilters.LevelFilter(Logger.Level.ERROR));
        Logger.setFileEnabled(false);
        Logger.setHiddenFileEnabled(false);
        LogConfig.verbose = false;
        LogConfig.enabled = false;
    }


    /**
     * Runs once per install or upgrade using flags in sp_app_file. On a fresh install the first
     * block sends the install events and writes the update marker 88, so the second check (88 <
     * 88) is false and no update event fires in the same launch. A user with sp_app_new_install
     * already true but a stored marker of 0 skips the first block and gets the update events
     * instead.
     */
    private void recordInstallAndUpdate() {
        if (!ProcessInfo.isMainProcess()) {
            return;
        }

        if (!PrefHelper.getBoolean("sp_app_new_install", false, "sp_app_file")) {
            AnalyticsTracker.getInstance().logInstall();
            StatisticsManager.getInstance().sendNormal("app_env", "app_new_install", true);
            StatisticsManager.getInstance().sendNormalWithExtra("zenberia_app_info", "app_new_install_referrer", PackageUtils.getInstallReferrer(), false);
            StatisticsManager.getInstance().sendNormalWithExtra("zenberia_app_info", "app_new_install_pkgname", PackageUtils.getPackageName(), false);
            StatisticsManager.getInstance().sendNormalWithExtra("zenberia_app_info", "app_new_install_signature", PackageUtils.getSignature(), false);
            PrefHelper.putBoolean("sp_app_new_install", true, "sp_app_file");
            PrefHelper.putInt("sp_app_update", 88, "sp_app_file");
            PrefHelper.putLong("sp_app_install_time", System.currentTimeMillis(), "sp_app_file");
            AppInstallRecorder.record();
        }
        if (PrefHelper.getInt("sp_app_update", 0, "sp_app_file") < 88) {
            AnalyticsTracker.getInstance().logUpdate();
            StatisticsManager.getInstance().sendNormal("app_env", "app_update", true);
            PrefHelper.putInt("sp_app_update", 88, "sp_app_file");
            PrefHelper.putLong("sp_app_last_update_time", System.currentTimeMillis(), "sp_app_file");

            // Zeroing both last-request times makes the next time checks treat the requests as
            // never made.
            AppPrefs.setLastHttpReqTime(0L);
            AppPrefs.setLastHttpReqTimeAdproxy(0L);
        }
    }

    private void initAppLock() {
        if (!ProcessInfo.isMainProcess()) {
            return;
        }

        // lockPages must be set before init, because AppLockManager.init throws
        // IllegalArgumentException when it is null.
        LockConfig lockConfig = new LockConfig();
        lockConfig.lockPages = new LockPageConfig(AppLockVerifyActivity.class, AppLockCreateActivity.class);
        AppLockManager.getInstance().init(this, lockConfig);
        // The watcher puts verify screens into ActivityTracker and removes destroyed activities.
        registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher());
    }

    private void initAdsInBackground() {
        if (!ProcessInfo.isMainProcess()) {
            return;
        }

        // Crash reporting and the config refresh run on a background thread so they stay off the
        // startup path of the main thread.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                CrashHandler.reportPendingCrash();
                ConfigHelper.scheduleConfigRefresh();
            }
        });
    }

    private void startPreloads() {
        // Preloading of virtual packages and wallpaper happens only in the main process.
        if (ProcessInfo.isMainProcess()) {
            VirtualPkgMgr.getInstance().startPreload();
            VirtualPkgMgr.getInstance().startLoadAll();
            WallpaperCache.getInstance().startPreload();
        }
    }
}
