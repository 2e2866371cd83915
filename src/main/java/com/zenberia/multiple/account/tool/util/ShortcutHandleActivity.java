/*
 * Handles a home-screen shortcut to an app that runs inside the virtual environment. onCreate
 * initialises config and requests permissions; once they are ready, handleShortcutIntent parses
 * the target intent from the extras. It then forwards the target to MainActivity, shows a dialog
 * for apps that need a 32-bit host, launches the app directly, or opens the main screen. Every
 * path finishes the activity, and the dialog path does so only when the dialog closes.
 */
package com.zenberia.multiple.account.tool.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenberia.multiple.account.tool.MainActivity;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ad.ConfigHelper;
import com.zenberia.multiple.account.tool.base.BasePermissionActivity;
import com.zenberia.multiple.account.tool.va.VappController;

import java.net.URISyntaxException;

import ads2.AppPrefs;
import ads2.Bit32Dialog;
import ads2.DeviceInfo;
import ads2.PayManager;
import ads2.StatisticsManager;
import ads2.UpdateConfig;
import ads2.UpdateHelper;
import ads2.VirtualClientHolder;
import ads2.VirtualPkgMgr;

public class ShortcutHandleActivity extends BasePermissionActivity {

	/**
	 * Created on first use and reused; each of its listeners ends the activity.
	 */
	private Bit32Dialog installDialog;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAds();
		checkPermissions(true);
	}

	@Override protected void onResume() {
		super.onResume();
		if (PayManager.getInstance().isSubscriptionActive()) {
			PayManager.getInstance().refreshPurchases();
		}
	}

	private void handleShortcutIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// A missing user id extra defaults to 0.
		int userId = intent.getIntExtra("_VA_|_user_id_", 0);
		String splashStr = intent.getStringExtra("_VA_|_splash_");
		String targetStr = intent.getStringExtra("_VA_|_uri_");
		Intent target = null;

		if (splashStr != null) {
			try {
				Intent.parseUri(splashStr, 0);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		if (targetStr != null) {
			try {
				// A malformed URI is only printed, which leaves target null so the activity
				// finishes below.
				target = Intent.parseUri(targetStr, 0);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		if (target == null) {
			finish();
			return;
		}

		StatisticsManager.getInstance().sendNormal("launch_shortcut", target.getPackage(), false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			// Drops any selector the parsed URI carried, so only the target's own fields describe
			// what to launch.
			target.setSelector(null);
		}

		UpdateConfig config = UpdateHelper.getConfig();
		// All four checks must pass for the app to be handled here: installed in the virtual core,
		// not a virtual package, not the current ad proxy package, and no pending update.
		// Otherwise the main screen opens.
		if (com.lody.virtual.client.core.VirtualCore.get().isAppInstalled(target.getPackage())
				&& !VirtualPkgMgr.isVirtualPackage(target.getPackage())
				&& !TextUtils.equals(target.getPackage(), AppPrefs.getCurrentAdProxyPkgname())
				&& !UpdateHelper.shouldUpdate(config)) {

			AdManager.getInstance().warmUp(getApplicationContext());

			// Apps needing an update and supported apps both go to MainActivity with the target
			// and user id instead of being launched here.
			if (VappController.getInstance().needsUpdate(target.getPackage())) {
				forwardToMain(target, userId);
			} else if (VappController.getInstance().isSupported(target.getPackage())) {
				forwardToMain(target, userId);
			} else if (VappController.getInstance().needs32BitHost(target.getPackage())) {

				String appName = "";
				try {
					ApplicationInfo ai = getPackageManager().getApplicationInfo(target.getPackage(), 0);
					if (ai != null) {
						appName = (String) ai.loadLabel(getPackageManager());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showInstallDialog(appName, target.getPackage());
				// Returns without finishing so the dialog stays up; its listeners finish the
				// activity.
				return;
			} else {
				AdManager.getInstance().setLaunchSource(target.getPackage(), AdManager.LAUNCH_FROM_SHORTCUT);
				try {
					String packageName = target.getPackage();
					boolean launchSuccess = VirtualClientHolder.getInstance().launch(userId, packageName);
					// Sends exactly one launch_vapp event per launch, tagged as 32-bit plugin,
					// 64-bit device or 32-bit device; the plugin case also reports success or
					// failure.
					if (com.lody.virtual.client.core.VirtualCore.get().needs32BitPlugin(packageName)) {
						StatisticsManager.getInstance().sendNormalWithExtra("32bit_plugin", "32bit_plugin", launchSuccess ? "launch_success" : "launch_failure", false);
						StatisticsManager.getInstance().sendNormalWithExtra("launch_vapp", "launch_32bit_plugin", packageName, false);
					} else if (DeviceInfo.is64Bit()) {
						StatisticsManager.getInstance().sendNormalWithExtra("launch_vapp", "launch_64bit", packageName, false);
					} else {
						StatisticsManager.getInstance().sendNormalWithExtra("launch_vapp", "launch_32bit", packageName, false);
					}
					// A failed launch opens the main screen and skips recordAppLaunch, while an
					// exception thrown by the launch is only printed and the launch is still
					// recorded.
					if (!launchSuccess) {
						launchMainActivity();
						finish();
						return;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				AppPrefs.recordAppLaunch();
			}
			finish();
			return;
		}
		MainActivity.launch("main_from_shortcut");
		finish();
	}

	private void forwardToMain(Intent target, int userId) {
		Intent launch = new Intent();
		launch.putExtra("from_shortcut", true);
		launch.putExtra(Intent.EXTRA_INTENT, target);
		// The standard EXTRA_CC key carries the int user id alongside the target in EXTRA_INTENT.
		launch.putExtra(Intent.EXTRA_CC, userId);
		MainActivity.launchWithIntent(launch, "main_from_shortcut");
	}

	private void launchMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void showInstallDialog(String appName, String packageName) {
		if(installDialog == null) {
			installDialog = new Bit32Dialog(this);
			installDialog.setOnCloseClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if(installDialog != null && installDialog.isShowing()) {
						StatisticsManager.getInstance().sendNormalWithExtra("32bit_plugin", "install_dialog_close", installDialog.getPackageName(), false);
						installDialog.dismiss();
					}
					finish();
				}
			});
			installDialog.setOnInstallClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if(installDialog != null && installDialog.isShowing()) {
						StatisticsManager.getInstance().sendNormalWithExtra("32bit_plugin", "install_dialog_click_install", installDialog.getPackageName(), false);
						installDialog.dismiss();
					}

					String pluginPackage = com.lody.virtual.client.stub.StubManifest.PACKAGE_NAME_32BIT;
					finish();
				}
			});
			// Any dismissal, including back or cancel, ends the activity unless it is already
			// finishing.
			installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override public void onDismiss(DialogInterface dialog) {
					if(!isFinishing())
						finish();
				}
			});
		}
		// Package and name are set on every call because the dialog instance is reused.
		installDialog.setPackageName(packageName);
		installDialog.setAppName(appName);

		// Nothing is shown or reported once the activity is finishing.
		if(isFinishing()) return;

		StatisticsManager.getInstance().sendNormalWithExtra("32bit_plugin", "install_dialog_show", packageName, false);
		installDialog.show();
	}

	@Override protected void onPermissionsReady() {
		// Shortcut handling starts only from this callback, not from onCreate.
		handleShortcutIntent();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if(installDialog != null && installDialog.isShowing()) {
			installDialog.dismiss();
			installDialog = null;
		}
	}

	private void initAds() {
		ConfigHelper.init();
	}
}
