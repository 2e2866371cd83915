/*
 * Lets the user type the recovery e-mail address and stores it through AppPrefs when the confirm
 * button is tapped. A value that fails EmailValidator shows a toast and leaves the screen open.
 * start passes whether this is the first setup, which decides only whether the field is prefilled.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ui.widget.EmailAutoCompleteTextView;
import com.zenberia.multiple.account.tool.util.EmailValidator;
import com.zenberia.multiple.account.tool.util.ToastUtils;

import ads2.AppPrefs;

/**
 * Sets the e-mail address that a password-recovery code goes to. Right after the first lock setup
 * the field starts empty; from the settings it shows the stored address.
 */
public class SetupEmailActivity extends AppLockBaseActivity implements View.OnClickListener {

    private static final String KEY_FIRST_SETUP = "key_first_setup";

    private EmailAutoCompleteTextView emailInput;

    public static void start(Context context, boolean firstSetup) {
        Intent intent = new Intent(context, SetupEmailActivity.class);
        intent.putExtra(KEY_FIRST_SETUP, firstSetup);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_email);
        setupToolbar(true, getString(R.string.item_pwd_retrieve));
        emailInput = findViewById(R.id.edit_email);
        // A missing extra reads as false, so such an intent prefills the stored address.
        if (!getIntent().getBooleanExtra(KEY_FIRST_SETUP, false)) {
            emailInput.setText(AppPrefs.getRetrieveEmail());
        }
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed before both the check and the save, so leading or trailing spaces are never
        // stored.
        String email = emailInput.getText().toString().trim();
        if (!new EmailValidator().isValid(email)) {
            ToastUtils.show(getString(R.string.please_enter_valid_email));
            return;
        }
        // The button is the only path here that saves; leaving the screen any other way keeps the
        // old address.
        AppPrefs.setRetrieveEmail(email);
        finish();
    }
}
