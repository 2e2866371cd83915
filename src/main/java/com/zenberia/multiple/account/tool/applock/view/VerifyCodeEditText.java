/*
 * Numeric EditText that watches its own text and calls the listener each time the text reaches six
 * characters.
 */
package com.zenberia.multiple.account.tool.applock.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field for the six-digit recovery code; the listener hears the code once all six are typed.
 */
public class VerifyCodeEditText extends EditText implements TextWatcher {

    public interface VerifyCodeListener {
        void onCodeComplete(String code);
    }

    private static final int CODE_LENGTH = 6;

    private VerifyCodeListener listener;

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps input to at most six characters, so afterTextChanged sees
        // exactly six only when the code is complete.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // The view is its own watcher, and only afterTextChanged does any work.
        addTextChangedListener(this);
    }

    public void setVerifyCodeActionListener(VerifyCodeListener listener) {
        this.listener = listener;
    }

    public void clearCode() {
        // Clearing fires afterTextChanged with length 0, which tells the listener nothing.
        setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Editing a full code, such as replacing one digit, reaches six again and calls the
        // listener again with the new code.
        if (s.length() == CODE_LENGTH && listener != null) {
            listener.onCodeComplete(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
