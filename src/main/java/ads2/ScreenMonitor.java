/*
 * Single holder of the FingerprintManager and of the cancellation signal for the current
 * fingerprint session. init must run first; the availability checks read the manager, and
 * startListening and stopListening open and close one session at a time.
 */
package ads2;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint unlock through the platform's FingerprintManager (API 23 and up).
 */
public class ScreenMonitor {
    private static final ScreenMonitor INSTANCE = new ScreenMonitor();

    private FingerprintManager manager;
    private CancellationSignal signal;

    public static ScreenMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Below API 23 the manager stays null, so every check returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    public boolean isHardwareDetected() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public boolean isAvailable() {
        return isHardwareDetected() && hasEnrolledFingerprints();
    }

    /**
     * Gives the same answer as isAvailable: hardware present and at least one fingerprint
     * enrolled.
     */
    public boolean isSupported() {
        return isAvailable();
    }

    /**
     * Needs a manager set by init, because authenticate is called on it directly. Any earlier
     * session is cancelled first, so only one signal is ever live.
     */
    public void startListening(FingerprintCallbackAdapter callback) {
        stopListening();
        signal = new CancellationSignal();
        // No crypto object is passed, and a null handler makes the platform deliver callbacks on
        // the main thread's looper.
        manager.authenticate(null, signal, 0, callback, null);
    }

    public void stopListening() {
        if (signal != null) {
            signal.cancel();
            // The signal is cleared after cancelling, so a second stopListening does nothing.
            signal = null;
        }
    }
}
