/*
 * A single hook that records a launch through AppPrefs after a launch request.
 */
package ads2;

/**
 * Steps that follow a request to launch a clone.
 */
public class LaunchHooks {

    /**
     * Counts the entry into a clone, as the shortcut path does.
     */
    public static void afterLaunchRequest() {
        AppPrefs.recordAppLaunch();
    }
}
