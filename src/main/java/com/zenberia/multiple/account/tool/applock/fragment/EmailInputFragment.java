/*
 * Collects the recovery email address, sends a six-digit code to it and then moves to the code
 * entry page. If an address is already stored, the field is locked and Confirm is enabled at once;
 * otherwise Confirm tracks whether the field holds non-blank text. Confirm or the keyboard Done
 * key runs submitEmail, which validates and stores the address. It then either sends a fresh code
 * or, within the resend window, goes straight to the code page. The code is stored when the send
 * callback reports onStart, and VerifyCodeFragment checks input against that stored value.
 */
package com.zenberia.multiple.account.tool.applock.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ad.ConfigHelper;
import com.zenberia.multiple.account.tool.ui.widget.EmailAutoCompleteTextView;
import com.zenberia.multiple.account.tool.util.EmailValidator;
import com.zenberia.multiple.account.tool.util.ToastUtils;

import java.security.SecureRandom;
import java.util.Random;

import ads2.LoadingDialog;
import ads2.AppPrefs;
import ads2.TaskCallback;

public class EmailInputFragment extends Fragment implements View.OnClickListener{

    public static final int RESULT_SENT = 1;
    private EmailValidator emailValidator;

    private EmailAutoCompleteTextView emailInput;
    private Button confirmButton;

    private String email;
    /**
     * Time of the last send that reached onStart, held only in this instance; it starts at 0, so
     * the first submit sends.
     */
    private long lastSendTime;

    private LoadingDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_email, null);
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        emailInput = view.findViewById(R.id.edit_email);
        confirmButton = view.findViewById(R.id.btn_confirm);

        email = AppPrefs.getRetrieveEmail();
        // With an address already stored, the field is read-only and Confirm is enabled without
        // any text watcher.
        if( !TextUtils.isEmpty(email) ){
            emailInput.setText(email);
            emailInput.setEnabled(false);
            // Posted so the dismissal runs after the current message, once the text set above has
            // been applied.
            emailInput.post(new Runnable() {
                @Override
                public void run() {
                    emailInput.dismissDropDown();
                }
            });
            confirmButton.setEnabled(true);
        }else{
            emailInput.setEnabled(true);
            emailInput.addTextChangedListener(new EmailTextWatcher());
            emailInput.setOnEditorActionListener(editorActionListener);
            // Stays disabled until the watcher sees non-blank text.
            confirmButton.setEnabled(false);
        }

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.btn_confirm ){
            submitEmail();
        }
    }

    private void submitEmail(){
        // The trimmed text is kept in email, which sendCode uses as the recipient.
        email = emailInput.getText().toString().trim();
        if( !isValidEmail(email) ){
            ToastUtils.show(getString(R.string.please_enter_valid_email));
            return;
        }
        // Stored before sending, so the next visit finds the field locked to this address even if
        // the send fails.
        AppPrefs.setRetrieveEmail(email);
        sendCode();
    }

    private void sendCode()  {
        // Limit send mail frequency
        final long now = System.currentTimeMillis();
        // Integer division puts any gap under 120,000 ms inside the window: 119,999 ms gives 1 and
        // skips sending, while 120,000 ms gives 2 and sends a new code. Inside the window no new
        // code is made, and the code page opens directly.
        if ((now - lastSendTime) / 60000 <= 1) {
            openVerifyFragment();
            return;
        }

        // A fresh code for each send, which replaces the stored one only if onStart runs.
        final String code = generateCode();
        showProgress();
        ConfigHelper.sendPasswdEmail(email, code, new TaskCallback() {
            @Override
            public void onStart() {
                // Time and code are recorded before the host check, so a later submit still
                // respects the window.
                lastSendTime = now;
                AppPrefs.setRetrieveEmailCode(code);
                // The host may have gone while the mail was sent; the code is still recorded.
                if( getActivity() == null || getActivity().isFinishing() ){
                    return;
                }
                hideProgress();
                ToastUtils.show(getString(R.string.send_email_success));
                // A host stopped meanwhile, as after the home key, keeps this page: its state is
                // saved, so no page may be committed. Confirm then opens the code page.
                if( isResumed() ){
                    openVerifyFragment();
                }
            }

            @Override
            public void onFinish() {
                // onFinish is treated as a failure, and the stored code is left as it was.
                if( getActivity() == null || getActivity().isFinishing() ){
                    return;
                }
                hideProgress();
                ToastUtils.show(getString(R.string.send_email_failure));
            }
        });
    }

    private String generateCode() {
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        // Six draws of 0 to 9 from SecureRandom, kept as text so leading zeros survive, for
        // example "047193"; one million codes are possible.
        for( int i = 0; i < 6 ; i++ ){
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private void openVerifyFragment() {
        FragmentTransaction transaction = getParentFragmentManager()
                .beginTransaction();
        // Replaces whatever fills R.id.container in the parent manager; the back-stack entry lets
        // Back return to this page.
        transaction.replace(R.id.container, new VerifyCodeFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public boolean isValidEmail(String email) {
        // Empty input is rejected without creating the validator, which is built once, on first
        // use.
        if( TextUtils.isEmpty(email) ){
            return false;
        }
        if( emailValidator == null ){
            emailValidator = new EmailValidator();
        }
        return emailValidator.isValid(email);
    }

    public void showProgress() {
        // One dialog is created lazily and reused, and show is skipped while it is already
        // visible.
        if( progressDialog == null ){
            progressDialog = new LoadingDialog(getActivity());
        }
        if( !progressDialog.isShowing() ){
            progressDialog.show();
        }
    }

    public void hideProgress(){
        if( progressDialog != null && progressDialog.isShowing() ){
            progressDialog.dismiss();
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener(){

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on the keyboard submits just like Confirm; returning true consumes it, and
            // other actions fall through.
            if( actionId == EditorInfo.IME_ACTION_DONE ){
                submitEmail();
                return true;
            }
            return false;
        }
    };

    private class EmailTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String email = emailInput.getText().toString();
            // Whitespace-only text counts as empty, matching the trim in submitEmail.
            if( TextUtils.isEmpty(email) || TextUtils.isEmpty(email.trim()) ){
                confirmButton.setEnabled(false);
            }else{
                confirmButton.setEnabled(true);
            }
        }
    }
}
