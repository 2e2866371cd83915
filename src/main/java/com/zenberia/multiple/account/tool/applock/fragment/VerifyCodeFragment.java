/*
 * Code entry page for password recovery. When the code field is full, the input is compared, after
 * a short delay, with the code that the email page stored. A match starts lock creation for the
 * current lock type, passing on the host's fromOtherApp flag, and finishes the host. A mismatch
 * clears the field for another try.
 */
package com.zenberia.multiple.account.tool.applock.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.applock.AppLockManager;
import com.zenberia.multiple.account.tool.applock.view.VerifyCodeEditText;
import com.zenberia.multiple.account.tool.ui.activity.lock.RetrievePwdActivity;
import com.zenberia.multiple.account.tool.util.ToastUtils;

import ads2.AppPrefs;

public class VerifyCodeFragment extends Fragment implements VerifyCodeEditText.VerifyCodeListener{

    /**
     * Divided by five in onCodeComplete, so the check runs 200 ms after the code is complete.
     */
    private static final int CHECK_DELAY_MS = 1000;

    private VerifyCodeEditText codeInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_email_code, null);
        codeInput = view.findViewById(R.id.edit_code);
        codeInput.setVerifyCodeActionListener(this);

        showKeyboard(getActivity());
        return view;
    }

    @Override
    public void onCodeComplete(final String code) {
        // The no-argument Handler posts to the looper of the thread that calls onCodeComplete.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The host may have gone during the delay. This check guards both branches.
                if( getActivity() == null || getActivity().isFinishing() ){
                    return;
                }
                if( TextUtils.equals(AppPrefs.getRetrieveEmailCode(), code) ){
                    boolean fromOtherApp = false;
                    // Any host other than RetrievePwdActivity leaves fromOtherApp false.
                    if( getActivity() instanceof RetrievePwdActivity ){
                        fromOtherApp = ((RetrievePwdActivity)getActivity()).isFromOtherApp();
                    }
                    ToastUtils.show(getString(R.string.verify_success));
                    // The new lock takes the type stored in AppLockDataManager, and finishing the
                    // host ends the recovery screens.
                    AppLockManager.getInstance().startCreateLockWithState(getActivity(), AppLockDataManager.getInstance().getLockType(), fromOtherApp);
                    getActivity().finish();
                }else{
                    ToastUtils.show(getString(R.string.verify_code_not_match));
                    // The stored code is unchanged, so the same code can be entered again.
                    codeInput.clearCode();
                }
            }
        }, CHECK_DELAY_MS / 5);
    }

    public void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput shows the keyboard if hidden and hides it if shown; this runs each
            // time the view is created.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
