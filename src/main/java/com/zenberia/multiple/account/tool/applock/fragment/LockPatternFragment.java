/*
 * Pattern-drawing page for the main password, using the same modes as the number page. SET keeps
 * the drawn pattern and moves to CONFIRM. CONFIRM stores the pattern through AppLockDataManager
 * when it matches, and VERIFY compares the drawing with the stored pattern. Errors mark the view
 * as wrong and clear it after the configured delay. The mode is left unchanged, so the same step
 * can be retried.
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
import com.zenberia.multiple.account.tool.applock.view.pattern.LockPatternView;
import com.zenberia.multiple.account.tool.ui.activity.lock.BaseLockCreateActivity;
import com.zenberia.multiple.account.tool.util.PatternStringUtils;

import java.util.List;

public class LockPatternFragment extends BaseLockFragment implements LockPatternView.PatternListener {

    private LockPatternView patternView;
    private String savedPattern;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // supportSkin was already read from the arguments in onCreate, which runs before this.
        patternView = new LockPatternView(getActivity(), supportSkin);
        patternView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isTactileFeedbackEnabled());
        patternView.setOnPatternListener(this);
        return patternView;
    }

    @Override
    public void onPatternStart() {
        // Each new stroke sends dispatchReset to the host.
        dispatchReset();
    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        // By operator precedence this reads as (non-null and at least 4 cells) or CONFIRM mode. In
        // SET or VERIFY a 3-cell pattern gets the four-dots error; in CONFIRM the same pattern is
        // compared with the saved one and fails as a mismatch.
        if (pattern != null && pattern.size() >= 4 || mode == BaseLockFragment.MODE_CONFIRM) {
            switch (mode) {
                case MODE_SET:
                    savedPattern = PatternStringUtils.toPatternString(pattern);
                    // Unlike the number page, SET reports the first pattern to the host while mode
                    // is still SET, then switches to CONFIRM.
                    notifyPassword();
                    mode = MODE_CONFIRM;
                    dispatchStep();
                    patternView.clearPattern();
                    break;
                case MODE_CONFIRM:
                    String inputPattern = PatternStringUtils.toPatternString(pattern);
                    if (TextUtils.equals(savedPattern, inputPattern)) {
                        AppLockDataManager.getInstance().setPassword(savedPattern);
                        notifyPassword();
                    } else {
                        showError(getString(R.string.pattern_do_not_match));
                    }
                    break;
                case MODE_VERIFY:
                    savedPattern = PatternStringUtils.toPatternString(pattern);
                    String storedPattern = AppLockDataManager.getInstance().getPassword();
                    // Falls back to the savedPassword field when the getter returns empty.
                    if (TextUtils.isEmpty(storedPattern)) {
                        storedPattern = AppLockDataManager.getInstance().savedPassword;
                    }
                    if (TextUtils.equals(savedPattern, storedPattern)) {
                        notifyPassword();
                    } else {
                        showError(getString(R.string.pattern_do_not_match));
                    }
                    break;
            }
        } else {
            showError(getString(R.string.draw_at_least_four_dots));
        }
    }

    private void showError(String error) {
        notifyError(error);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Removing the pending clear first restarts the delay on repeated errors rather than
        // queuing two clears.
        patternView.removeCallbacks(resetRunnable);
        patternView.postDelayed(resetRunnable, AppLockManager.getInstance().getConfig().wrongPatternDelay);
    }

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the drawing is cleared; mode and savedPattern stay as they are.
            patternView.clearPattern();
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops a pending clear so it cannot run after detach.
        patternView.removeCallbacks(resetRunnable);
    }

    @Override
    public void onPatternAborted() {
        // Do nothing
    }

    @Override
    public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {
        // Do nothing
    }

    @Override
    protected int getLockType() {
        return BaseLockCreateActivity.PWD_TYPE_PATTERN;
    }
}
