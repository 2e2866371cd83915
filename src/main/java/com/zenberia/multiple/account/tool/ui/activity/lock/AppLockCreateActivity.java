/*
 * Lock-creation screen built on BaseLockCreateActivity, which supplies the lockType and
 * operationType fields, the type constants and the setup flow. It fills in the background, colour
 * and back-button hooks. When the base reports state 2 to onSetupFinished, it shows a saved toast
 * and sends statistics for the type. It then marks the lock enabled in preferences and updates
 * AppLockDataManager according to operationType. Finally it returns the type and the operation as
 * RESULT_OK extras and finishes.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.ActivityTracker;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.applock.AppLockManager;
import com.zenberia.multiple.account.tool.util.ToastUtils;

import common.AppLockPreferences;
import ads2.StatisticsManager;
import androidx.core.content.res.ResourcesCompat;

public class AppLockCreateActivity extends BaseLockCreateActivity {

    /**
     * A result for this request code closes the screen, whatever result code comes back.
     */
    private static final int REQUEST_CODE_VERIFY = 1003;

    @Override
    protected int getLockType() {
        // Reports the lock type held in the inherited lockType field rather than a fixed value.
        return lockType;
    }

    @Nullable
    @Override
    protected Drawable getBackgroundDrawable() {
        return getResources().getDrawable(R.drawable.app_lock_bg);
    }

    @Override
    protected int getBackgroundColor() {
        return ResourcesCompat.getColor(getResources(), R.color.white_trans, null);
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    /**
     * Messages from the setup flow are ignored on this screen.
     */
    @Override
    public void onMessage(int code, CharSequence message) {

    }

    @Override
    public void onSetupFinished(int state, int extra) {
        // Only state 2 is handled; every other state leaves the screen open and stores nothing.
        if (state == 2) {
            if (PWD_TYPE_PATTERN == lockType) {
                ToastUtils.show(getString(R.string.pattern_saved));
                StatisticsManager.getInstance().sendNormalWithExtra("password", "setting_done",
                        "pattern", false);

            } else if (PWD_TYPE_NUMBER == lockType) {
                StatisticsManager.getInstance().sendNormalWithExtra("password", "setting_done",
                        "pin", false);
                ToastUtils.show(getString(R.string.pin_saved));
            }
            AppLockPreferences.setEnabled(true);
            // MODE_CREATE clears the lock-enabled flag in AppLockDataManager. Every operation
            // except OPERATION_VERIFY stores the chosen type. OPERATION_CHANGE also clears the
            // flag and closes any open AppLockVerifyActivity through ActivityTracker.
            if (operationType == AppLockManager.MODE_CREATE) {
                AppLockDataManager.getInstance().setLockEnabled(false);
            }
            if (operationType != OPERATION_VERIFY) {
                AppLockDataManager.getInstance().setLockType(lockType);
            }
            if (operationType == OPERATION_CHANGE) {
                AppLockDataManager.getInstance().setLockEnabled(false);
                ActivityTracker.finishActivities(AppLockVerifyActivity.class.getName());
            }

            Intent intent = new Intent();
            // AppLockSettingActivity reads key_lock_pwd_type from this result to refresh its type
            // row and pick its toast.
            intent.putExtra("key_lock_pwd_type", lockType);
            intent.putExtra("key_operation_type", operationType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_VERIFY == requestCode) {
            finish();
        }
    }
}
