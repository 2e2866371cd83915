/*
 * Number-pad page for the secondary password, driven by the inherited mode. Digits collect in
 * inputDigits up to the configured length, and 200 ms later verifyInput runs. In SET it holds the
 * entry and switches to CONFIRM; in CONFIRM it stores the password once the entries match; in
 * VERIFY it checks the entry against the stored password. A mismatch shows the wrong state,
 * reports the error and clears the pad one second later.
 */
package com.zenberia.multiple.account.tool.applock.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.applock.AppLockManager;
import com.zenberia.multiple.account.tool.applock.view.numpad.LockNumberView;
import com.zenberia.multiple.account.tool.ui.activity.lock.BaseLockCreateActivity;
import com.zenberia.multiple.account.tool.util.PatternStringUtils;

import java.util.LinkedList;
import java.util.List;

public class LockNumberFragment extends BaseLockFragment implements LockNumberView.NumberPadListener {

    /**
     * Digits of the current entry in the order pressed, never longer than the configured password
     * length.
     */
    private List<Integer> inputDigits = new LinkedList<>();
    private LockNumberView numberPad;
    /**
     * In SET and CONFIRM this holds the first entry for comparison; VERIFY overwrites it with the
     * entry being checked.
     */
    private String savedPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        numberPad = (LockNumberView) LayoutInflater.from(getActivity()).inflate(R.layout.view_lock_number, null);
        numberPad.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isTactileFeedbackEnabled());
        numberPad.setOnNumPadListener(this);
        return numberPad;
    }

    @Override
    public void onDigitPressed(int digit) {
        // The first digit of each entry sends dispatchReset to the host.
        if( inputDigits.size() == 0 ){
            dispatchReset();
        }
        // Presses beyond the length are ignored: with a length of 4, a fifth press leaves four
        // digits.
        if( inputDigits.size() < AppLockManager.getInstance().getConfig().passwordLength ){
            inputDigits.add(digit);
        }
        if( inputDigits.size() != AppLockManager.getInstance().getConfig().passwordLength ){
            return;
        }
        numberPad.finishInput();
        // The check waits 200 ms and is skipped if the fragment has been removed by then, since
        // verifyInput needs getString and the pad.
        numberPad.postDelayed(new Runnable() {
            @Override
            public void run() {
                if( isAdded() ){
                    verifyInput();
                }
            }
        }, 200);
    }

    private void verifyInput() {
        switch (mode) {
            case MODE_SET:
                // No notifyPassword here: the first entry is only held, and dispatchStep reports
                // the new CONFIRM mode before the pad is emptied.
                savedPassword = PatternStringUtils.toIndexString(inputDigits);
                inputDigits.clear();
                mode = MODE_CONFIRM;
                dispatchStep();
                numberPad.reset();
                break;
            case MODE_CONFIRM:
                String inputPassword = PatternStringUtils.toIndexString(inputDigits);
                // On a mismatch savedPassword is kept, so the retry is compared with the same
                // first entry.
                if (TextUtils.equals(savedPassword, inputPassword)) {
                    AppLockDataManager.getInstance().setSecondaryPassword(savedPassword);
                    notifyPassword();
                } else {
                    showError(getString(R.string.number_password_do_not_match));
                }
                break;
            case MODE_VERIFY:
                String storedPassword = AppLockDataManager.getInstance().getSecondaryPassword();
                // Falls back to the savedSecondaryPassword field when the getter returns empty.
                if (TextUtils.isEmpty(storedPassword)) {
                    storedPassword = AppLockDataManager.getInstance().savedSecondaryPassword;
                }
                savedPassword = PatternStringUtils.toIndexString(inputDigits);
                if (TextUtils.equals(savedPassword, storedPassword)) {
                    notifyPassword();
                } else {
                    showError(getString(R.string.number_password_do_not_match));
                }
                break;
        }
    }

    @Override
    public void onDelete() {
        // These guards keep delete and clear from acting on an empty list.
        if( inputDigits.size() > 0 ){
            inputDigits.remove(inputDigits.size() - 1);
        }
    }

    @Override
    public void onClear() {
        if( inputDigits.size() > 0 ){
            inputDigits.clear();
        }
    }

    private void showError(String error) {
        numberPad.showWrong();
        // Removing the pending reset first makes repeated errors restart the one-second timer
        // instead of queuing two resets.
        numberPad.removeCallbacks(resetRunnable);
        numberPad.postDelayed(resetRunnable, 1000);
        notifyError(error);
    }

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if( isAdded() ){
                // Mode is unchanged here, so dispatchStep re-announces CONFIRM or VERIFY for the
                // retry.
                inputDigits.clear();
                numberPad.reset();
                dispatchStep();
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops a pending reset so it cannot run after detach.
        numberPad.removeCallbacks(resetRunnable);
    }

    @Override
    protected int getLockType() {
        return BaseLockCreateActivity.PWD_TYPE_NUMBER;
    }
}
