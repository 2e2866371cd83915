/*
 * Shows the unlock screen for a locked package and reports the outcome to AppLockManager: true
 * when the user unlocks, false when they back out to the home screen. The base class builds the
 * layout and lock fragment, and each header, footer, data, view and listener hook is handed to a
 * VerifyViewPresenter created from this activity. The presenter calls back into onSuccess and
 * onError, where failures are counted and the forgot-password dialog appears once the configured
 * limit is reached. Fingerprint errors arrive through onAuthenticationError.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.applock.AppLockManager;

import ads2.AuthStateListener;
import ads2.CommonDialog;
import ads2.StatisticsManager;
import ads2.VerifyViewPresenter;

public class AppLockVerifyActivity extends BaseLockVerifyActivity
        implements LockPresenterImpl.LockPresenterCallback, AuthStateListener {

    /**
     * Only this operation type is handled in onSuccess and onError; results for any other
     * operation type are ignored there.
     */
    private static final int VERIFY_OPERATION = 3;

    private static final int RESET_OPERATION = 4;

    private VerifyViewPresenter verifyPresenter;
    /**
     * Verify failures since the last success or the last time the forgot-password dialog was
     * shown; it drives the escalation in onError.
     */
    private int failCount;
    private int patternFailCount;

    /**
     * The base class calls this right after createPresenter, so verifyPresenter is already set
     * when the call is delegated.
     */
    @Override
    protected View createHeaderView(RelativeLayout header) {
        return verifyPresenter.createHeaderView(header);
    }

    @Override
    protected View createFooterView(RelativeLayout footer) {
        return verifyPresenter.createFooterView(footer);
    }

    @Override
    protected void initData() {
        verifyPresenter.initData();
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    @Override
    protected void initViews() {
        verifyPresenter.initViews();
    }

    @Override
    protected void createPresenter() {
        // The base class assigns rootLayout and appPkgName before it calls this hook, so the
        // presenter gets real values. This activity is passed twice, as the lock callback and as
        // the auth state listener.
        verifyPresenter = new LockPresenterImpl(this, rootLayout, appPkgName, this);
    }

    @Override
    protected void initListeners() {
        verifyPresenter.initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs the whole base setup, including creating the presenter, so
        // verifyPresenter is ready for the calls that follow.
        super.onCreate(savedInstanceState);
        verifyPresenter.onCreate();
        trackShowEvent();
        // Clearing the flag here, before onResume, keeps BaseLockActivity from launching another
        // lock screen over this one.
        shouldLock = false;
    }

    @Override
    public void onBackPressed() {
        // The base implementation finishes this activity; the caller is then told verification
        // failed and the user is sent to the launcher rather than back to the locked content.
        super.onBackPressed();
        AppLockManager.getInstance().notifyResult(false);
        exitToHome(this);
    }

    public void exitToHome(Context context) {
        // The MAIN action with the HOME category opens the launcher; NEW_TASK is added because the
        // Context passed in may not be an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released while the activity is still intact, before super.onDestroy
        // stops the base screen listener.
        verifyPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Both successful unlock paths end here, so the manager always gets a true result before the
     * screen closes.
     */
    private void finishVerified() {
        AppLockManager.getInstance().notifyResult(true);
        finish();
    }

    @Override
    public void onSuccess(int operationType, int lockType) {
        // A success clears both failure counters, so a later session starts again from zero.
        failCount = 0;
        patternFailCount = 0;
        AppLockDataManager.getInstance().setLockEnabled(false);
        if (operationType == VERIFY_OPERATION) {
            // When the locked package is this app, the pending next page is opened before
            // finishing; any other package just finishes with a success result through onUnlocked.
            if ("com.zenberia.multiple.account.tool".equals(appPkgName)) {
                if (nextPageIntent != null) {
                    startActivity(nextPageIntent);
                }
                finishVerified();
            } else {
                onUnlocked();
            }
        }
    }

    @Override
    public void onError(int operationType, int lockType, String msg) {
        if (operationType == VERIFY_OPERATION) {
            // Example with maxFailCount of 5: the third and fourth failures call
            // onTooManyFailures; the fifth calls it again, shows the dialog and resets the count,
            // so the next failure is number 1 again.
            failCount++;

            if (failCount >= 3) {
                verifyPresenter.onTooManyFailures();
            }
            if (failCount >= AppLockManager.getInstance().getConfig().maxFailCount) {
                showForgetPasswordDialog();
                failCount = 0;
            }
            // Only when lockType is 3 is the pattern counter raised and the presenter told about a
            // pattern failure.
            if (lockType == 3) {
                patternFailCount++;
                verifyPresenter.onPatternFailed();
            }
        }
    }

    @Override
    public void onAuthenticationError(int state, CharSequence errorMsg) {
        // An error with state 5 is ignored and leaves the screen listener running; any other state
        // stops listening and lets the presenter update the view.
        if (5 == state) {
            return;
        }
        unregisterScreenListener();
        verifyPresenter.onAuthenticationError();
    }

    private void openRetrievePwd() {
        // The flag is true for any package other than this app, including a null appPkgName,
        // because the constant is the receiver of equals.
        RetrievePwdActivity.start(this, !"com.zenberia.multiple.account.tool".equals(appPkgName));
    }

    private void showForgetPasswordDialog() {
        // Neither a back press nor a touch outside closes the dialog, so the user must choose Yes
        // (open password retrieval) or Cancel, which does nothing.
        new CommonDialog.CommonDialogBuilder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(getString(R.string.forget_password))
                .setMessage(getString(R.string.forget_password_title))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRetrievePwd();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
    }

    private void trackShowEvent() {
        // Any pwdType other than pattern, including -1 when the extra is missing, is reported as
        // "pin".
        if (pwdType == BaseLockCreateActivity.PWD_TYPE_PATTERN) {//pattern
            StatisticsManager.getInstance().sendNormalWithExtra("password", "show", "pattern", false);
        } else {
            StatisticsManager.getInstance().sendNormalWithExtra("password", "show", "pin", false);
        }
    }

    @Override
    public void hideLockLayout() {
        // Only the container is hidden; the activity stays open until a success path finishes it.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUnlocked() {
        finishVerified();
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
