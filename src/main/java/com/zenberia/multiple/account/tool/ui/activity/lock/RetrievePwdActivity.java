/*
 * Runs the forgot-password flow: locking is turned off while the page is open and an email input
 * fragment is shown first. The back key depends on the fragment back stack: with later steps
 * stacked, a confirmation dialog may pop one step; with none, locking is turned back on and the
 * page closes. Whether the request came from another app is kept for the fragments to read through
 * isFromOtherApp.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.applock.fragment.EmailInputFragment;

import ads2.CommonDialog;
import ads2.StatisticsManager;

public class RetrievePwdActivity extends AppLockBaseActivity {

    public static final String KEY_LOCK_FROM_OTHER_APP = "key_lock_from_other_app";

    private boolean fromOtherApp;

    /**
     * NEW_TASK lets callers start this from a non-Activity context, such as the verify screen's
     * dialog.
     */
    public static void start(Context context, boolean fromOtherApp) {
        Intent intent = new Intent(context, RetrievePwdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_LOCK_FROM_OTHER_APP, fromOtherApp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isFromOtherApp() {
        return fromOtherApp;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);
        // Locking is disabled before the page appears, so the lock does not come up over the
        // retrieval flow; the back key with an empty stack turns it back on.
        AppLockDataManager.getInstance().setLockEnabled(false);
        setupPage();
    }

    protected void setupPage() {
        Intent intent = getIntent();
        // A missing extra counts as not from another app.
        fromOtherApp = intent.getBooleanExtra(KEY_LOCK_FROM_OTHER_APP, false);

        setupToolbar(true, getString(R.string.forget_password));
        showDefaultFragment();
    }

    private void showDefaultFragment() {

        // The first fragment is not put on the back stack, so the back key at this step closes the
        // page and does not show the dialog.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, new EmailInputFragment());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fManager = getSupportFragmentManager();
        // With a non-empty back stack, back shows the exit dialog. Otherwise back re-enables the lock and
        // leaves.
        if (fManager.getBackStackEntryCount() > 0) {
            showExitDialog();
        } else {
            // The lock is turned back on before finishing, undoing the change made in onCreate.
            AppLockDataManager.getInstance().setLockEnabled(true);
            finish();
        }
    }

    private void showExitDialog() {

        new CommonDialog.CommonDialogBuilder(this)
                .setTitle(getString(R.string.verify_code_exit_prompt_title))
                .setMessage(getString(R.string.verify_code_exit_prompt_msg))
                .setPositiveButton(getString(R.string.verify_code_exit_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentManager fManager = getSupportFragmentManager();
                        if (fManager.getBackStackEntryCount() > 0) {
                            // Pops only while the back stack is still not empty, because the count may
                            // have changed while the dialog was open.
                            fManager.popBackStack();
                        }
                        // The confirm event is sent whether or not a step was popped.
                        StatisticsManager.getInstance().sendNormal("password", "retrieve_pwd_ok", false);

                    }
                })
                .setNegativeButton(getString(R.string.verify_code_exit_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only records the event; the dialog closes and the current step
                        // stays.
                        StatisticsManager.getInstance().sendNormal("password", "retrieve_pwd_close", false);
                    }
                })
                .create().show();
        // Sent once each time the dialog is shown, right after it appears.
        StatisticsManager.getInstance().sendNormal("password", "retrieve_pwd_show", false);
    }
}
