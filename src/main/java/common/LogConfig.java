/*
 * Plain static flags that stay false until assigned and have no synchronization.
 */
package common;

/** Switches for verbose and general logging, set by the Application at start. */
public final class LogConfig {
    public static boolean verbose;
    public static boolean enabled;

    private LogConfig() {
    }
}
