package com.zenberia.multiple.account.tool.va;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.ui.AppUninstallReceiver;
import com.zenberia.multiple.account.tool.util.ProcessInfo;
import com.lody.virtual.client.core.c;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.VClientImpl;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.server.pm.PackageSetting;

import java.io.File;
import java.io.IOException;

import ads2.CrashHandler;
import ads2.DeviceInfo;
import ads2.DownloadPaths;
import com.zenberia.multiple.account.framework.utils.FileUtils;
import ads2.LaunchHooks;
import ads2.PackageQueryHelper;
import ads2.StatisticsManager;
import ads2.VirtualClientHolder;

public class VappController {

    private static volatile VappController instance;

    private VappController() {
    }

    public static VappController getInstance() {
        if (instance == null) {
            synchronized (VappController.class) {
                if (instance == null) {
                    instance = new VappController();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        if (ProcessInfo.isServiceProcess()) {
            return;
        }
        try {
            VirtualCore.get().setPresetApkPath(DownloadPaths.getApkFilePath("https://files.example/hw/download/whats.apk"));
            VirtualCore.get().startup(context);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashHandler.getInstance().uncaughtException(null, e);
        }
    }

    public void setup() {
        if (ProcessInfo.isServiceProcess()) return;
        final VirtualCore virtualCore = VirtualCore.get();
        virtualCore.setUp();
        if (virtualCore.isServerProcess() || virtualCore.isCloneProcess()) {
            virtualCore.setCrashHandler(new c() {
                @Override
                public void a(Thread t, Throwable e) {
                    CrashHandler.getInstance().reportCustomCrash(e,
                            20000,
                            VClientImpl.get().getCurrentPackage(),
                            VClientImpl.get().getCurrentPackageVersion(),
                            DeviceInfo.is64Bit() ? "64" : "32"
                    );
                    if (VClientImpl.get() != null && "com.whatsapp".equals(VClientImpl.get().getCurrentPackage())) {
                        VirtualCore.get().killApp("com.whatsapp", -1);
                    }
                    System.exit(0);
                }

                @Override
                public void a(Throwable e) {
                    if (virtualCore.isServerProcess()) {
                        CrashHandler.getInstance().reportCustomCrash(e
                                , 10000,
                                "com.zenberia.multiple.account.tool",
                                "88",
                                DeviceInfo.is64Bit() ? "64" : "32"
                        );
                    } else {
                        CrashHandler.getInstance().reportCustomCrash(e
                                , 10000,
                                VClientImpl.get().getCurrentPackage(),
                                VClientImpl.get().getCurrentPackageVersion(),
                                DeviceInfo.is64Bit() ? "64" : "32"
                        );
                    }
                }
            });
        }
        if (virtualCore.isMainProcess() && Build.VERSION.SDK_INT >= 26) {
            registerPackageReceiver();
        }
    }

    @TargetApi(26)
    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        AppUninstallReceiver receiver = new AppUninstallReceiver();
        VirtualCore.get().getContext().registerReceiver(receiver, intentFilter);
    }

    public boolean needsUpdate(String packageName) {
        if (!VirtualCore.get().isAppInstalled(packageName)) {
            return true;
        }
        PackageSetting oldPkgSetting = VirtualCore.get().getPackageSetting(packageName);
        if (oldPkgSetting != null && oldPkgSetting.j == 0) {
            return true;
        }
        if (oldPkgSetting != null &&
                (oldPkgSetting.l == 0 || 1 == oldPkgSetting.l) &&
                !oldPkgSetting.o && DeviceInfo.is64Bit()) {
            return true;
        } else {
            try {
                PackageInfo packageInfo = SuperBoostApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo == null) return false;
                PackageInfo otherPkg = PackageQueryHelper.getInstance().getPackageInfo(packageName, 0, 0);
                return otherPkg != null && packageInfo.versionCode > otherPkg.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public void ensureWhatsAppApk(String packageName) {
        if (!"com.whatsapp".equals(packageName)) {
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }
        PackageSetting ps = VirtualCore.get().getPackageSetting(packageName);
        if (ps != null && ps.j != 1) {
            File home = new File(VirtualCore.get().getPresetApkPath());
            if (home.exists()) {
                return;
            }
            DownloadPaths.getApkFilePath("https://files.example/hw/download/whats.apk");
            try {
                FileUtils.copyFile(com.lody.virtual.os.VEnvironment.getPackageResourcePath("com.whatsapp"), home);
            } catch (IOException e) {
                e.printStackTrace();
                home.delete();
            }
        }
    }

    public void installApp(final String apkPath, boolean update, final Callback callback) {
        int flags = update ? 44 : 40;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final InstallResult result = VirtualCore.get().installPackage(apkPath, flags);
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null && result.a) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    });
                }
            }
        });
    }

    public void install(final String apkPath, final Callback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final InstallResult result = VirtualCore.get().installPackage(apkPath, 4);
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null && result.a) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    });
                }
            }
        });
    }

    public void uninstallApp(String packageName) {
        VirtualCore.get().uninstallPackage(packageName);
    }

    public boolean needs32BitHost(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (VirtualCore.get().needs32BitPlugin(packageName)) {
            return !VirtualCore.get().canRun32Bit();
        } else {
            return false;
        }
    }

    public void launch(final int userId, final String packageName, final Callback callback) {
        if (!VirtualCore.get().isAppInstalled(packageName)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (VirtualCore.get().getPackageSetting(packageName, userId) == null) {
                    if (callback != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                    return;
                }
                final boolean launchRes = VirtualClientHolder.getInstance().launch(userId, packageName);
                if (VirtualCore.get().needs32BitPlugin(packageName)) {
                    StatisticsManager.getInstance().sendNormalWithExtra("32bit_plugin", "32bit_plugin", launchRes ? "launch_success" : "launch_failure", false);
                    StatisticsManager.getInstance().sendNormalWithExtra("launch_vapp", "launch_32bit_plugin", packageName, false);
                } else {
                    if (DeviceInfo.is64Bit())
                        StatisticsManager.getInstance().sendNormalWithExtra("launch_vapp", "launch_64bit", packageName, false);
                    else
                        StatisticsManager.getInstance().sendNormalWithExtra("launch_vapp", "launch_32bit", packageName, false);
                }
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (launchRes) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    });
                }
            }
        });
        LaunchHooks.afterLaunchRequest();
    }

    public boolean isSupported(String pkgName) {
        return false;
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }


}
