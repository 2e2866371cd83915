/*
 * Adds fingerprint error reporting, fed by FingerprintCallbackAdapter, to the password callbacks.
 */
package ads2;

/**
 * A lock host that also hears fingerprint errors.
 */
public interface AuthStateListener extends AuthCallback {
    void onAuthenticationError(int code, CharSequence msg);
}
