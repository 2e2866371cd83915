/*
 * Mirrors host package installs and removals into the app's own records. A plain removal
 * uninstalls the package through VappController and tells VirtualPkgMgr, and a plain install
 * registers it with VirtualPkgMgr. Any install, fresh or replacing, first calls
 * UpdateHelper.deleteUpdateApk. Packages that VirtualPkgMgr reports as virtual, and the package
 * named by AppPrefs.getCurrentAdProxyPkgname, are skipped before any record changes. A replacing
 * install of com.whatsapp may also kill its virtual copy.
 */
package com.zenberia.multiple.account.tool.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.server.pm.PackageSetting;

import ads2.AppPrefs;
import ads2.UpdateHelper;
import ads2.VirtualPkgMgr;
import com.zenberia.multiple.account.tool.va.VappController;

public class AppUninstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_REPLACING is true for the remove and add that make up an upgrade; defaulting to
        // false treats a missing extra as a plain install or removal.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        // getAction() is dereferenced directly, so every intent must carry an action. The package
        // name is the data URI's scheme-specific part, for example package:com.example gives
        // com.example.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && !replacing) {
            String pkg = intent.getData().getSchemeSpecificPart();
            if (VirtualPkgMgr.isVirtualPackage(pkg)) {
                return;
            }
            if (TextUtils.equals(pkg, AppPrefs.getCurrentAdProxyPkgname())) {
                return;
            }
            VappController.getInstance().uninstallApp(pkg);
            VirtualPkgMgr.getInstance().onPackageRemoved(pkg);
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !replacing) {
            String pkg = intent.getData().getSchemeSpecificPart();
            // deleteUpdateApk runs before the virtual and ad-proxy checks, so it also happens for
            // packages that those checks skip.
            UpdateHelper.deleteUpdateApk(pkg);
            if (VirtualPkgMgr.isVirtualPackage(pkg)) {
                return;
            }
            if (TextUtils.equals(pkg, AppPrefs.getCurrentAdProxyPkgname())) {
                return;
            }

            VirtualPkgMgr.getInstance().addPackage(pkg);
        }

        // This block is separate from the chain above and only a replacing add reaches it; any
        // error is printed and swallowed.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && replacing) {
            try {
                String packageName = intent.getData().getSchemeSpecificPart();
                UpdateHelper.deleteUpdateApk(packageName);
                if (VirtualPkgMgr.isVirtualPackage(packageName)) {
                    return;
                }
                if (TextUtils.equals(packageName, AppPrefs.getCurrentAdProxyPkgname())) {
                    return;
                }

                if ("com.whatsapp".equals(packageName)) {
                    final PackageSetting virtualPs = VirtualCore.get().getPackageSetting(packageName);
                    if (virtualPs != null) {
                        // The kill runs only when a virtual package setting exists and its j
                        // equals 0.
                        if (virtualPs.j == 0) {
                            VirtualCore.get().killApp(packageName, -1);
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
