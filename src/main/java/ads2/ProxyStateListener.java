/*
 * Extends AuthCallback for lock screens that also report entry state and finishing. Its default
 * onSuccess forwards each successful entry to onSetupFinished.
 */
package ads2;

/**
 * A lock host that also follows the entry steps. On a create screen an entered password is a
 * finished setup step.
 */
public interface ProxyStateListener extends AuthCallback {
    void onState(int state);

    void onFinish();

    default void onSetupFinished(int state, int lockType) {
    }

    default void onMessage(int code, CharSequence message) {
    }

    /**
     * The authentication mode is passed on as onSetupFinished's state argument unchanged.
     */
    @Override
    default void onSuccess(int mode, int lockType) {
        onSetupFinished(mode, lockType);
    }
}
