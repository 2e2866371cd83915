/*
 * Drives the runtime-permission flow for subclasses and ends in either onPermissionsReady or a
 * one-shot PermissionCallback. checkPermissions picks the path. Missing permissions go through
 * requestPermissionsWithRationale, which chooses a system request, the settings dialog or the
 * guide dialog. System results come back in onRequestPermissionsResult. There,
 * recordRequestResults fills the shared grantResults map, and either the result is delivered or
 * the rationale dialog offers a retry. The callback and map live only for one request cycle and
 * are cleared when the result is delivered.
 */
package com.zenberia.multiple.account.tool.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.Va;
import com.zenberia.multiple.account.tool.ui.activity.WebActivity;

import java.util.HashMap;
import java.util.Map;

import support.GuildDialog;
import ads2.PermissionDialogInfo;
import support.PermissionRationaleDialog;
import ads2.PermissionUtils;
import ads2.StatisticsManager;
import ads2.Logger;
import ads2.PermissionChecker;

public abstract class BasePermissionActivity extends BaseActivity implements GuildDialog.Listener {

    public interface PermissionCallback {
        void onResult(Map<String, Integer> grantResults);
    }

    /**
     * Marks this class's system permission requests, so onRequestPermissionsResult ignores results
     * for other request codes.
     */
    protected static final int REQUEST_CODE = 1000;

    /**
     * Set per request and cleared after it is invoked once in deliverPermissionResult.
     */
    protected BasePermissionActivity.PermissionCallback permissionCallback;
    private PermissionRationaleDialog rationaleDialog;
    private AlertDialog alertDialog;

    protected GuildDialog startGuildDialog;
    protected boolean showingDialog;

    /**
     * Filled by checkPermissions; onStartButtonClick reads it, so checkPermissions has to run
     * first.
     */
    protected String[] permissions;
    /**
     * Stops a second system request while one is pending; onRequestPermissionsResult clears it.
     */
    private boolean requestInProgress;

    /**
     * Maps each permission name to its result for the current cycle: granted, denied, or the
     * permanently-denied code. It is created in requestPermissionsWithRationale and set to null
     * after delivery.
     */
    protected Map<String, Integer> grantResults;

    /**
     * On API 23 and above, the required list is checked as a whole. Missing permissions start a
     * request whose callback ends the process if any permission is denied. If all are granted but
     * were never requested and the app has no recorded update, the guide dialog is shown first.
     * Below API 23, permissions are granted at install, so the app is ready at once.
     */
    protected void checkPermissions(boolean showSettingDialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions = PermissionUtils.requiredPermissions.toArray(
                    new String[PermissionUtils.requiredPermissions.size()]);
            if (!PermissionUtils.hasAllPermissions(permissions)) {
                BasePermissionActivity.PermissionCallback callback = new BasePermissionActivity.PermissionCallback() {
                    @Override
                    public void onResult(Map<String, Integer> grantResults) {
                        // Any denial in the delivered map finishes the activity and kills this
                        // process, so onPermissionsReady runs only with every permission granted.
                        if (PermissionUtils.hasDeniedPermission(grantResults)) {
                            finish();
                            Process.killProcess(Process.myPid());
                        } else {
                            onPermissionsReady();
                        }
                    }
                };
                requestPermissionsWithRationale(permissions, showSettingDialog, callback);
            } else {
                if (!PermissionUtils.wasPermissionRequested(permissions)
                        && !AppInstallStats.hasBeenUpdated()) {
                    showGuildDialog();
                } else {
                    onPermissionsReady();
                }
            }
        } else {
            onPermissionsReady();
        }
    }

    protected abstract void onPermissionsReady();

    /**
     * Returns without storing the callback while any of the three dialogs is showing, so the
     * earlier request keeps its callback. Otherwise it starts a new cycle with a fresh map sized
     * to the permission count.
     */
    public void requestPermissionsWithRationale(String[] permissions, boolean showSettings,
                                                BasePermissionActivity.PermissionCallback callback) {
        if (startGuildDialog != null && startGuildDialog.isShowing()) {
            return;
        }

        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            return;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        permissionCallback = callback;
        grantResults = new HashMap<>(permissions.length);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionGranted = checkGrantedPermissions(permissions);
            if (!permissionGranted) {
                // A request made before goes straight to the system prompt. A first-time request
                // shows the settings dialog when showSettings is true, and the guide dialog
                // otherwise.
                if (PermissionUtils.wasPermissionRequested(permissions)) {
                    doRequestPermissions(permissions);
                } else if (showSettings) {
                    showSettingsDialog(permissions);
                } else {
                    showGuildDialog();
                }
            } else {
                deliverPermissionResult();
            }
        } else {
            deliverPermissionResult();
        }
    }

    /**
     * Hands the map to the callback and then empties that same map object, so a callback that
     * keeps the reference will later see it empty. Without a pending callback, it does nothing.
     */
    private void deliverPermissionResult() {
        if (permissionCallback == null) {
            return;
        }
        permissionCallback.onResult(grantResults);
        permissionCallback = null;
        if (grantResults != null) {
            grantResults.clear();
            grantResults = null;
        }
    }

    /**
     * The dialog is built once with this activity as listener, but it is not shown if the activity
     * is finishing or destroyed. The statistics event and showingDialog flag are set only when the
     * dialog actually appears.
     */
    protected void showGuildDialog() {
        if (startGuildDialog == null) {
            startGuildDialog = new GuildDialog(this);
            startGuildDialog.setListener(this);
        }

        if (isFinishing() || wasDestroyed()) {
            return;
        }

        if (startGuildDialog != null && !startGuildDialog.isShowing()) {
            startGuildDialog.show();
            StatisticsManager.getInstance().sendNormal("START_GUILD", "start_guild_show", false);
            showingDialog = true;
        }
    }

    @Override
    public void onStartButtonClick() {
        StatisticsManager.getInstance().sendNormal("START_GUILD", "start_button_click", false);
        // Clears the requested flag before continuing.
        PermissionUtils.clearRequestedFlag();
        if (startGuildDialog.isShowing()) {
            startGuildDialog.dismiss();
        }

        // The user may already have granted everything, in which case no system prompt is needed.
        if (PermissionUtils.hasAllPermissions(permissions)) {
            onPermissionsReady();
        } else {
            doRequestPermissions(permissions);
        }
    }

    @Override
    public void onTermsClick() {
        StatisticsManager.getInstance().sendNormal("START_GUILD", "click_term_of_server", false);
        String url = "https://service.example/cms/guoji/html/terms-of-service.html";
        startActivity(WebActivity.newIntent(url, getResources().getString(R.string.term_of_server)));
    }

    @Override
    public void onPrivacyClick() {
        Va.call(this, "show_privacy_policy");
    }

    /**
     * The dialog, and with it the message built from grantResults, is created only on the first
     * call and then reused. Because it is not cancelable, the user must pick a button.
     */
    private void showRationaleDialog(final String[] permissions) {
        PermissionDialogInfo dialogInfo = PermissionUtils.buildPermissionDialogInfo(this, grantResults);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this, R.style.RequestPermissionDialogTheme)
                    .setMessage(dialogInfo.message)
                    .setNegativeButton(dialogInfo.cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delivering now passes the denials along; with the checkPermissions
                            // callback, that ends the process.
                            deliverPermissionResult();
                        }
                    })
                    .setPositiveButton(dialogInfo.okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A permanently denied permission can't be asked for again, so the app
                            // settings screen opens and the current results are delivered.
                            // Otherwise the system prompt is shown again.
                            if (PermissionUtils.hasPermanentlyDenied(grantResults)) {
                                PermissionChecker.openSettings(BasePermissionActivity.this);
                                deliverPermissionResult();
                            } else {
                                doRequestPermissions(permissions);
                            }
                        }
                    })
                    .setCancelable(false)
                    .create();
        }

        if (isFinishing() || wasDestroyed()) {
            return;
        }

        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Shown for a first-time request when settings were asked for. Its start button clears the
     * requested flag and goes on to the system prompt.
     */
    private void showSettingsDialog(final String[] permissions) {
        if (rationaleDialog == null) {
            rationaleDialog = new PermissionRationaleDialog(this);
            rationaleDialog.setOnStartClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtils.clearRequestedFlag();
                    if (rationaleDialog.isShowing()) {
                        rationaleDialog.dismiss();
                    }

                    // Request user permissions.
                    doRequestPermissions(permissions);
                }
            });
        }

        if (isFinishing() || wasDestroyed()) {
            return;
        }

        if (rationaleDialog != null && !rationaleDialog.isShowing()) {
            rationaleDialog.show();
            showingDialog = true;
        }
    }

    /**
     * Repeated calls while a request is pending are ignored until its result arrives.
     */
    public void doRequestPermissions(String[] permissions) {
        if (requestInProgress) {
            return;
        }
        requestInProgress = true;
        showingDialog = true;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.d("MainActivity",  "onRequestPermissionsResult " + requestInProgress);
        if (requestCode == REQUEST_CODE) {
            requestInProgress = false;
            // Empty arrays carry no result, so the whole check restarts with the settings dialog
            // allowed.
            if (permissions.length == 0 || grantResults.length == 0) {
                checkPermissions(true);
                return;
            }

            // The results are written into the map first, so both the delivered result and the
            // rationale dialog see this round's outcome.
            boolean granted = recordRequestResults(this, permissions, grantResults);
            if (granted) {
                deliverPermissionResult();
            } else {
                showRationaleDialog(permissions);
            }
        }
    }

    /**
     * Only dialogs that are showing are dismissed and released; a hidden one keeps its reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            rationaleDialog.dismiss();
            rationaleDialog = null;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (startGuildDialog != null && startGuildDialog.isShowing()) {
            startGuildDialog.dismiss();
            startGuildDialog = null;
        }
    }

    /**
     * Writes into this.grantResults, so the map must exist first; requestPermissionsWithRationale
     * creates it just before calling this. For example, CAMERA granted and STORAGE not granted
     * gives {CAMERA: 0, STORAGE: -1} and returns false.
     */
    public boolean checkGrantedPermissions(String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            boolean hasPermission = PermissionChecker.isGranted(permission);
            this.grantResults.put(permission, hasPermission ? PackageManager.PERMISSION_GRANTED
                    : PackageManager.PERMISSION_DENIED);
            granted = granted && hasPermission;
        }
        return granted;
    }

    /**
     * Expects both arrays to have the same length and index order. A denial for which the system
     * would still show a rationale counts as a plain denial. One with no rationale is recorded as
     * permanently denied. For example, STORAGE refused with rationale false is stored as
     * RESULT_DENIED_PERMANENTLY, and the method returns false.
     */
    public boolean recordRequestResults(Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                result = PackageManager.PERMISSION_GRANTED;
            } else {
                boolean denied = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                // -2: denied with "don't ask again"
                result = denied ? PackageManager.PERMISSION_DENIED : PermissionUtils.RESULT_DENIED_PERMANENTLY;
                granted = false;
            }
            this.grantResults.put(permission, result);
        }
        return granted;
    }
}
