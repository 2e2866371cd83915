/*
 * Adapts the platform fingerprint callback to AuthStateListener. A match becomes onSuccess, a
 * rejected finger becomes onError with no message, and a hard error is passed on with its code.
 */
package ads2;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Hands the platform's fingerprint results to a lock host as verify-step results of lock type 3.
 */
public class FingerprintCallbackAdapter extends FingerprintManager.AuthenticationCallback {
    private static final int VERIFY = 3;
    private static final int FINGERPRINT = 3;

    private final AuthStateListener listener;

    public FingerprintCallbackAdapter(AuthStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        listener.onSuccess(VERIFY, FINGERPRINT);
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger was read but not recognised; msg is null here, so the host must accept a null
        // message.
        listener.onError(VERIFY, FINGERPRINT, null);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        listener.onAuthenticationError(errorCode, errString);
    }
}
