/*
 * Hosts the screens where a new lock password is drawn or typed and then confirmed. An intent from
 * startForResult or start carries the password type and operation; onCreate reads them, sets the
 * prompt and switch views, and shows a pattern or number fragment in set mode. The fragment
 * reports its progress through onState, onError and onFinish, and the activity updates the prompt
 * and switch text to match. The switch link and the back key either restart the set step or swap
 * between pattern and number.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockManager;
import com.zenberia.multiple.account.tool.applock.fragment.BaseLockFragment;
import com.zenberia.multiple.account.tool.applock.fragment.LockNumberFragment;
import com.zenberia.multiple.account.tool.applock.fragment.LockPatternFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ads2.ProxyStateListener;

public abstract class BaseLockCreateActivity extends BaseLockActivity implements View.OnClickListener, ProxyStateListener {


    @Retention(RetentionPolicy.SOURCE)
    public @interface LockType {
    }

    /**
     * Extra keys shared by both starter methods and parseIntent; renaming one side breaks the
     * hand-off, and a missing extra falls back to -1 or false.
     */
    public static final String KEY_LOCK_PWD_TYPE = "key_lock_pwd_type";

    public static final String KEY_OPERATION_TYPE = "key_operation_type";

    public static final String KEY_LOCK_OTHER_APP = "key_lock_other_app";


    /**
     * Chooses which fragment addLockFragment builds: 1 gives a pattern grid, 2 a number pad, and
     * anything else shows no fragment.
     */
    public static final int PWD_TYPE_PATTERN = 1;

    public static final int PWD_TYPE_NUMBER = 2;


    /**
     * OPERATION_CHANGE, with AppLockManager.MODE_CREATE, decides whether the switch link is shown
     * and updated.
     */
    public static final int OPERATION_VERIFY = 3;

    public static final int OPERATION_CHANGE = 4;

    protected TextView promptView;

    protected TextView switchTypeView;

    private BaseLockFragment lockFragment;

    protected int lockType;

    protected int operationType;

    protected boolean fromOtherApp;


    /**
     * The activity class comes from the manager's configured lock pages, so the screen that opens
     * can be changed there. No other-app extra is added, so fromOtherApp is false on this path.
     */
    public static void startForResult(Activity activity, @LockType int lockType, int operationType,
                                      int requestCode) {
        Intent intent = new Intent(activity, AppLockManager.getInstance().getConfig().lockPages.createActivity);
        intent.putExtra(KEY_LOCK_PWD_TYPE, lockType);
        intent.putExtra(KEY_OPERATION_TYPE, operationType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startForResult but with no result to the caller, and it also passes whether the
     * request came from another app.
     */
    public static void start(Activity activity, @LockType int lockType, int operationType,
                             boolean fromOtherApp) {
        Intent intent = new Intent(activity, AppLockManager.getInstance().getConfig().lockPages.createActivity);
        intent.putExtra(KEY_LOCK_PWD_TYPE, lockType);
        intent.putExtra(KEY_OPERATION_TYPE, operationType);
        intent.putExtra(KEY_LOCK_OTHER_APP, fromOtherApp);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the layout must exist before views are looked up, and the intent must be
        // parsed before initViews and addLockFragment read lockType and operationType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_create);
        applyBackground();
        parseIntent();
        initViews();
        addLockFragment();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // -1 marks a missing extra; addLockFragment treats a type of -1 as "show no fragment".
        lockType = intent.getIntExtra(KEY_LOCK_PWD_TYPE, -1);
        operationType = intent.getIntExtra(KEY_OPERATION_TYPE, -1);
        fromOtherApp = intent.getBooleanExtra(KEY_LOCK_OTHER_APP, false);
    }

    private void initViews() {

        promptView = findViewById(R.id.tv_prompt_msg);

        switchTypeView = findViewById(R.id.tv_switch_lock_type);
        switchTypeView.setOnClickListener(this);

        // The switch link only makes sense when creating or changing a password, so it is hidden
        // for every other operation.
        if (operationType != AppLockManager.MODE_CREATE && operationType != OPERATION_CHANGE) {
            switchTypeView.setVisibility(View.GONE);
        }
    }

    private void addLockFragment() {

        // Values other than the two known types leave lockFragment as it was, so the null check
        // below only stops the very first call.
        if (lockType == -1) {
            return;
        }
        switch (lockType) {
            case PWD_TYPE_PATTERN:
                lockFragment = new LockPatternFragment();
                break;
            case PWD_TYPE_NUMBER:
                lockFragment = new LockNumberFragment();
                break;
        }

        if (lockFragment == null) {
            return;
        }

        // Each new fragment starts in set mode, so calling this again restarts input from the
        // first step.
        lockFragment.setLockArgs(BaseLockFragment.MODE_SET, shouldShowBack());

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The first call adds the fragment; later calls, from the switch link or back key, replace
        // the one in the container so only one lock fragment is shown.
        if (manager.findFragmentById(R.id.container) != null) {
            transaction.replace(R.id.container, lockFragment);
        } else {
            transaction.add(R.id.container, lockFragment);
        }

        // The commit is allowed after state saving, so a switch made late in the lifecycle is not
        // lost to an exception; the cost is that it may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Filters by the same operations as initViews, so text is never set on a switch link that is
     * hidden.
     */
    private void setSwitchText(String msg) {
        if ((operationType == AppLockManager.MODE_CREATE) ||
                (operationType == OPERATION_CHANGE)) {
            switchTypeView.setText(msg);
        }
    }

    /**
     * The set step offers switching to the other password type, while the confirm step offers
     * resetting the current type, which matches what onClick does in each mode.
     */
    private void updatePromptText(int step) {

        switch (step) {
            case BaseLockFragment.MODE_SET:

                if (lockType == PWD_TYPE_NUMBER) {
                    promptView.setText(getString(R.string.enter_a_new_number_pwd));
                    setSwitchText(getString(R.string.switch_pattern_password));
                } else if (lockType == PWD_TYPE_PATTERN) {
                    promptView.setText(getString(R.string.draw_a_new_unlock_pattern));
                    setSwitchText(getString(R.string.switch_number_password));
                }
                break;
            case BaseLockFragment.MODE_CONFIRM:
                if (lockType == PWD_TYPE_NUMBER) {
                    promptView.setText(getString(R.string.enter_number_again_to_confirm));
                    setSwitchText(getString(R.string.reset_number_password));
                } else if (lockType == PWD_TYPE_PATTERN) {
                    promptView.setText(getString(R.string.draw_the_pattern_again_to_confirm));
                    setSwitchText(getString(R.string.reset_pattern_password));
                }
                break;
        }
    }

    @Override
    public void onError(int step, int lockType, String msg) {
        switch (step) {
            case BaseLockFragment.MODE_SET:
                promptView.setText(msg);
                break;
            case BaseLockFragment.MODE_CONFIRM:
                promptView.setText(msg);
                break;
        }
    }


    @Override
    public void onState(int state) {
        updatePromptText(state);
    }

    /**
     * Only pattern input shows the release-finger hint; number input keeps its current prompt.
     */
    @Override
    public void onFinish() {
        if (lockType == PWD_TYPE_PATTERN) {
            promptView.setText(getString(R.string.release_finger_when_done));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_switch_lock_type) {
            // During confirmation the link restarts the set step with the same type; otherwise it
            // toggles, for example from pattern (1) to number (2), and builds a fresh fragment.
            if (lockFragment.getMode() == BaseLockFragment.MODE_CONFIRM) {
                addLockFragment();
            } else {
                switch (lockType) {
                    case PWD_TYPE_PATTERN:
                        lockType = PWD_TYPE_NUMBER;
                        addLockFragment();
                        break;
                    case PWD_TYPE_NUMBER:
                        lockType = PWD_TYPE_PATTERN;
                        addLockFragment();
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from confirmation returns to the set step instead of leaving, so the user can redo
        // the password before closing.
        if (lockFragment.getMode() == BaseLockFragment.MODE_CONFIRM) {
            addLockFragment();
        } else {
            finish();
        }
    }
}
