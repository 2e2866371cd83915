package com.zenberia.multiple.account.tool.util;

import android.util.Patterns;

/**
 * Checks an e-mail address against the platform's address pattern.
 */
public class EmailValidator {

    /**
     * Pattern.matcher throws on a null argument, so callers must pass a non-null string.
     */
    public boolean isValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
