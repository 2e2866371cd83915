/*
 * Settings screen for the app lock. It shows a list of AppLockItem rows through AppLockAdapter:
 * password type, change password, retrieve password, and a fingerprint toggle when fingerprint
 * hardware is detected. onItemClick and refreshPasswordItem find rows by their id, 1 to 4, and not
 * by position. A top switcher writes the enabled flag in AppLockPreferences; turning it off goes
 * through a confirmation dialog, and an overlay view covers the list while the lock is off.
 * Choosing a password type first checks that a password exists for it, otherwise it offers setup
 * through AppLockManager, whose result comes back in onActivityResult.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.applock.AppLockManager;
import com.zenberia.multiple.account.tool.ui.widget.ItemSettingSwitcher;
import com.zenberia.multiple.account.tool.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import ads2.AppLockAdapter;
import ads2.AppLockItem;
import common.AppLockPreferences;
import ads2.ChoiceDialog;
import ads2.ChoiceItem;
import ads2.CommonDialog;
import ads2.ScreenMonitor;
import ads2.StatisticsManager;

public class AppLockSettingActivity extends AppLockBaseActivity implements AdapterView.OnItemClickListener, ItemSettingSwitcher.OnSwitchListener {
    /**
     * Request code for the setup started by launchPasswordSetup; the change row uses the next
     * code. onActivityResult handles both only when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_PASSWORD_SETUP = 1001;
    private static final int REQUEST_CODE_PASSWORD_CHANGE = 1002;

    private ListView listView;
    private ItemSettingSwitcher enableSwitcher;
    /**
     * The adapter is built from this list, and loadItems assigns a new list to the field, so
     * loadItems must run before the adapter is created.
     */
    List<AppLockItem> items;
    AppLockAdapter adapter;

    /**
     * Maps the two type constants to their labels; any other type maps to null.
     */
    private SparseArray<String> pwdTypeNames;

    private View overlayView;
    /**
     * Both dialogs are built on first use and then reused for every later show.
     */
    private CommonDialog fingerprintDialog, turnOffDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppLockSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);
        initViews();
    }

    protected void initViews() {
        setupToolbar(true, getString(R.string.settings));

        listView = findViewById(R.id.listView);
        overlayView = findViewById(R.id.view_layer);
        // initPwdTypeNames fills the label map and then calls loadItems, so items exists before
        // the adapter is created. initEnableSwitcher needs overlayView, which is looked up above.
        initPwdTypeNames();
        initEnableSwitcher();
        adapter = new AppLockAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initEnableSwitcher() {
        enableSwitcher = findViewById(R.id.layout_enable);
        enableSwitcher.setOnSwitchListener(this);
        enableSwitcher.setSwitchAuto(false);
        boolean enabled = AppLockPreferences.isEnabled();
        updateLockState(enabled);
    }

    private void updateLockState(boolean enabled) {
        // The switcher's title and checked state follow the flag, and the overlay is shown only
        // when the lock is off.
        enableSwitcher.setTitle(getString(enabled ? R.string.app_lock_is_on : R.string.app_lock_is_closed));
        enableSwitcher.setChecked(enabled);
        overlayView.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    private void initPwdTypeNames() {
        pwdTypeNames = new SparseArray<>(2);
        pwdTypeNames.put(BaseLockCreateActivity.PWD_TYPE_PATTERN, getString(R.string.item_pwd_type_pattern));
        pwdTypeNames.put(BaseLockCreateActivity.PWD_TYPE_NUMBER, getString(R.string.item_pwd_type_number));
        loadItems();
    }

    public void loadItems() {
        // Row ids: 1 shows the current type as its value (viewType 3); 2 and 3 are plain actions
        // (viewType 2); 4 is the fingerprint switch (viewType 1). The list has 3 rows, or 4 when
        // fingerprint hardware is detected.
        items = new ArrayList<>(5);
        AppLockItem item = new AppLockItem();
        item.title = getString(R.string.item_pwd_type);
        item.viewType = 3;
        item.value = getPwdTypeName(AppLockPreferences.getLockType());
        item.id = 1;
        items.add(item);

        item = new AppLockItem();
        item.title = getString(R.string.item_pwd_change);
        item.viewType = 2;
        item.id = 2;
        items.add(item);

        item = new AppLockItem();
        item.title = getString(R.string.item_pwd_retrieve);
        item.viewType = 2;
        item.id = 3;
        items.add(item);


        if (ScreenMonitor.getInstance().isHardwareDetected()) {
            item = new AppLockItem();
            item.title = getResources().getString(R.string.use_fingerprint);
            item.viewType = 1;
            item.id = 4;
            // The fingerprint row shows as on only if the saved setting is on and at least one
            // fingerprint is enrolled.
            item.checked = AppLockDataManager.getInstance().isFingerprintEnabled() &&
                    ScreenMonitor.getInstance().hasEnrolledFingerprints();

            items.add(item);
        }
    }

    private void refreshPasswordItem() {
        // Updates only the value of the row with id 1; the caller must notify the adapter to
        // redraw it.
        for (AppLockItem it : items) {
            if (it.id == 1) {
                it.value = getPwdTypeName(AppLockPreferences.getLockType());
                break;
            }
        }
    }

    public String getPwdTypeName(int type) {
        return pwdTypeNames.get(type);
    }

    /**
     * Builds the two choices for the type dialog and marks as selected the one that matches the
     * saved lock type. The local list hides the items field.
     */
    public List<ChoiceItem> buildPwdTypeOptions() {
        List<ChoiceItem> items = new ArrayList<>();
        ChoiceItem option = new ChoiceItem();
        option.name = getString(R.string.item_pwd_type_pattern);
        option.value = BaseLockCreateActivity.PWD_TYPE_PATTERN;
        option.selected = AppLockPreferences.getLockType() == option.value;
        items.add(option);

        option = new ChoiceItem();
        option.name = getString(R.string.item_pwd_type_number);
        option.value = BaseLockCreateActivity.PWD_TYPE_NUMBER;
        option.selected = AppLockPreferences.getLockType() == option.value;
        items.add(option);
        return items;
    }

    /**
     * Pattern maps to getPassword and number maps to getSecondaryPassword. Any other type returns
     * null, which showPwdTypeChooser treats like an empty password.
     */
    public String getPasswordForType(int type) {
        if (type == BaseLockCreateActivity.PWD_TYPE_PATTERN) {
            return AppLockDataManager.getInstance().getPassword();
        } else if (type == BaseLockCreateActivity.PWD_TYPE_NUMBER) {
            return AppLockDataManager.getInstance().getSecondaryPassword();
        }
        return null;
    }

    public void onPwdTypeSelected(int pos, AppLockItem item, ChoiceItem select) {
        // Stores the new type, copies the chosen label into the row and redraws the list.
        AppLockDataManager.getInstance().setLockType(select.value);
        item.value = select.name;
        adapter.notifyDataSetChanged();
    }

    private void launchPasswordSetup(int pwdType) {
        // The setup result comes back under REQUEST_CODE_PASSWORD_SETUP in onActivityResult.
        AppLockManager.getInstance().startChangeLock(this, pwdType, REQUEST_CODE_PASSWORD_SETUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The type defaults to 0 when there is no data or no extra. A 0 skips the row refresh and
        // the statistics. For example, a returned pattern type refreshes row 1 and sends
        // password_type_pattern_done.
        if (REQUEST_CODE_PASSWORD_SETUP == requestCode && resultCode == RESULT_OK) {
            int type = 0;
            if (data != null) {
                type = data.getIntExtra("key_lock_pwd_type", 0);
            }
            if (type != 0) {
                refreshPasswordItem();
                adapter.notifyDataSetChanged();
            }
            if (BaseLockCreateActivity.PWD_TYPE_PATTERN == type) {
                StatisticsManager.getInstance().sendNormal("password", "password_type_pattern_done", false);
            } else if (BaseLockCreateActivity.PWD_TYPE_NUMBER == type) {
                StatisticsManager.getInstance().sendNormal("password", "password_type_pin_done", false);
            }
        } else if (REQUEST_CODE_PASSWORD_CHANGE == requestCode && resultCode == RESULT_OK) {
            int passwordType = 0;
            if (data != null) {
                passwordType = data.getIntExtra("key_lock_pwd_type", 0);
            }
            if (BaseLockCreateActivity.PWD_TYPE_PATTERN == passwordType) {
                ToastUtils.show(getString(R.string.pattern_saved));
            } else if (BaseLockCreateActivity.PWD_TYPE_NUMBER == passwordType) {
                ToastUtils.show(getString(R.string.pin_saved));
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of items are ignored.
        if (position >= items.size()) {
            return;
        }
        AppLockItem item = items.get(position);
        switch (item.id) {
            case 1:
                // Statistics record the type in use before the chooser opens; any non-pattern type
                // counts as pin.
                if (AppLockPreferences.getLockType() == BaseLockCreateActivity.PWD_TYPE_PATTERN) {
                    StatisticsManager.getInstance().sendNormalWithExtra("password", "password_type", "pattern", false);
                } else {
                    StatisticsManager.getInstance().sendNormalWithExtra("password", "password_type", "pin", false);
                }
                showPwdTypeChooser(item, position);
                break;
            case 2:
                // The change flow reports back under REQUEST_CODE_PASSWORD_CHANGE.
                AppLockManager.getInstance().startCreateLockWithType(this, REQUEST_CODE_PASSWORD_CHANGE);
                StatisticsManager.getInstance().sendNormal("password", "change_password", false);
                break;
            case 3:
                SetupEmailActivity.start(this, false);
                StatisticsManager.getInstance().sendNormal("password", "setting_mail", false);
                break;
            case 4:
                toggleFingerprint(position, item);
                break;
        }
    }

    /**
     * With no enrolled fingerprint it shows the enrol dialog and leaves the row unchanged.
     * Otherwise it flips and saves the setting only when the sensor is available. The adapter is
     * notified in both of these last cases, even when nothing changed.
     */
    public void toggleFingerprint(int pos, AppLockItem item) {
        if (!ScreenMonitor.getInstance().hasEnrolledFingerprints()) {
            showFingerprintDialog();
            return;
        }
        if (ScreenMonitor.getInstance().isAvailable()) {
            item.checked = !item.checked;
            AppLockDataManager.getInstance().setFingerprintEnabled(item.checked);
            if (item.checked) {
                StatisticsManager.getInstance().sendNormal("password", "fingerprint_on", false);
            } else {
                StatisticsManager.getInstance().sendNormal("password", "fingerprint_off", false);
            }
        }
        adapter.notifyDataSetChanged();
    }


    private void showPwdTypeChooser(final AppLockItem item, final int position) {
        showTypeChooser(new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoose(View v, ChoiceItem select) {
                int type = select.value;
                // A type with no stored password opens the setup prompt and keeps the current
                // type. Otherwise the type is switched, and statistics are sent for the type read
                // back from AppLockPreferences.
                if (TextUtils.isEmpty(getPasswordForType(type))) {
                    showNoPasswordDialog(type);
                } else {
                    onPwdTypeSelected(position, item, select);
                    if (AppLockPreferences.getLockType() == BaseLockCreateActivity.PWD_TYPE_PATTERN) {
                        StatisticsManager.getInstance().sendNormal("password", "password_type_pattern_done", false);
                    } else {
                        StatisticsManager.getInstance().sendNormal("password", "password_type_pin_done", false);
                    }
                }
            }
        });
    }

    private void showTypeChooser(ChoiceDialog.OnChoiceListener listener) {
        new ChoiceDialog.Builder(this)
                .setTitle(getString(R.string.choose_a_type))
                .setItems(buildPwdTypeOptions())
                .setListener(listener)
                .build()
                .show();
    }

    private void showNoPasswordDialog(final int type) {
        // Only the pattern type gets the pattern texts; any other value gets the PIN texts.
        final String title = getString(BaseLockCreateActivity.PWD_TYPE_PATTERN == type ? R.string.no_pattern_password : R.string.no_pin_password);
        String content = getString(BaseLockCreateActivity.PWD_TYPE_PATTERN == type ? R.string.switch_pattern_no_pwd : R.string.switch_pin_no_pwd);
        new CommonDialog.CommonDialogBuilder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(getString(R.string.setup_pwd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming starts the password setup for the chosen type; cancelling
                        // just closes the dialog.
                        launchPasswordSetup(type);
                    }
                })
                .setNegativeButton(getString(R.string.cancel_pwd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).create().show();
    }


    public void showFingerprintDialog() {
        if (fingerprintDialog == null) {
            fingerprintDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setTitle(getString(R.string.no_fingerprints_registered))
                    .setMessage(getString(R.string.please_enroll_fingerprint_to_system))
                    .setPositiveButton(getString(R.string.open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the general system settings screen, where the user can enrol a
                            // fingerprint, then closes the dialog.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            fingerprintDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .create();
        }
        fingerprintDialog.show();
    }

    public void showTurnOffDialog() {
        if (turnOffDialog == null) {
            turnOffDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setTitle(getString(R.string.turn_off_app_lock_title))
                    .setMessage(getString(R.string.turn_off_app_lock_desc))
                    .setPositiveButton(getString(R.string.continue_use), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continuing turns the switcher back on, because it may already show
                            // off when this dialog opens.
                            updateLockState(true);
                        }
                    })
                    .setNegativeButton(getString(R.string.turn_off_app_lock), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().sendNormal("password", "password_lock_off", false);
                            // The screen is updated before the stored flag is written; both end in
                            // the off state.
                            updateLockState(false);
                            // 关闭应用锁
                            setLockEnabled(false);
                        }
                    }).create();
            // The dialog cannot be dismissed without a button, so every turn-off attempt ends with
            // the switcher and the stored flag set in one of the two branches.
            turnOffDialog.setCancelable(false);
            turnOffDialog.setCanceledOnTouchOutside(false);
        }

        turnOffDialog.show();
    }

    @Override
    public void onSwitchChanged(ItemSettingSwitcher switcher, boolean checked) {
        // Turning the lock on takes effect at once. Turning it off is deferred to the confirmation
        // dialog.
        if (checked) {
            StatisticsManager.getInstance().sendNormal("password", "password_lock_open", false);
            updateLockState(true);
            setLockEnabled(true);
        } else {
            showTurnOffDialog();
        }
    }

    private void setLockEnabled(boolean enabled) {

        // Only the AppLockPreferences flag changes here; the screen is updated separately by
        // updateLockState.
        AppLockPreferences.setEnabled(enabled);
    }
}
