/*
 * Lets the user choose pattern or PIN for the password lock, with both choices open only to VIP
 * users. Non-VIP users are sent to the free-trial page tagged with their choice; VIP users start
 * lock creation for a result. When creation comes back with RESULT_OK, the email setup page opens
 * and this screen closes.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockManager;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;

import ads2.PayManager;
import ads2.StatisticsManager;

public class SelectLockTypeActivity extends AppLockBaseActivity implements View.OnClickListener {

    /**
     * This request code ties the lock creation result back to this activity in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCK_TYPE = 1001;

    /**
     * Started from the application context, so NEW_TASK is required and no calling activity is
     * needed.
     */
    public static void start() {
        Intent intent = new Intent(AppContext.getContext(), SelectLockTypeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    private FrameLayout patternButton;

    private FrameLayout passwordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_lock_type);
        initViews();
    }

    private void initViews() {
        setupToolbar(true, getString(R.string.password_lock));

        patternButton = findViewById(R.id.btn_pattern);
        passwordButton = findViewById(R.id.btn_password);

        patternButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click not on the pattern button is treated as the password button.
        if (v == patternButton) {
            // This event is sent on every pattern tap, VIP or not; VIP taps also send
            // "choose_pattern".
            StatisticsManager.getInstance().sendNormal("password", "not_vip_choose_pattern", false);
            if (!PayManager.getInstance().isVip()) {
                FreeTrialActivity.start("choose_pattern");
            } else {
                StatisticsManager.getInstance().sendNormal("password", "choose_pattern", false);
                launchLockCreate(BaseLockCreateActivity.PWD_TYPE_PATTERN);
            }
        } else {
            // Like the pattern branch, this event fires on every tap before the VIP check.
            StatisticsManager.getInstance().sendNormal("password", "not_vip_choose_pin", false);
            if (!PayManager.getInstance().isVip()) {
                FreeTrialActivity.start("choose_pin");
            } else {
                StatisticsManager.getInstance().sendNormal("password", "choose_pin", false);
                launchLockCreate(BaseLockCreateActivity.PWD_TYPE_NUMBER);
            }
        }
    }

    private void launchLockCreate(int lockType) {
        // The manager starts creation for a result with the chosen type, so the outcome comes back
        // with REQUEST_CODE_LOCK_TYPE.
        AppLockManager.getInstance().startCreateLock(this, lockType, REQUEST_CODE_LOCK_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful creation moves on; a cancelled or failed result leaves this screen
        // open so the user can choose again.
        if (REQUEST_CODE_LOCK_TYPE == requestCode) {
            if (resultCode == RESULT_OK) {
                SetupEmailActivity.start(this, true);
                finish();
            }
        }
    }
}
