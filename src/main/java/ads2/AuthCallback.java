/*
 * Callbacks from lock fragments to their host.
 */
package ads2;

/**
 * What a lock fragment tells its host: a password entered in a mode (step), or an error.
 */
public interface AuthCallback {
    void onSuccess(int mode, int lockType);

    void onError(int mode, int lockType, String msg);

    /**
     * Both defaults forward to onSuccess and onError, so an implementer needs to write only those
     * two.
     */
    default void onPasswordEntered(int mode, int lockType) {
        onSuccess(mode, lockType);
    }

    default void onPasswordError(int mode, int lockType, String msg) {
        onError(mode, lockType, msg);
    }
}
