/*
 * Does nothing; record returns at once.
 */
package common;

/**
 * Hook for the first start after an install. SuperBoostApplication already stores the install
 * flag, version and time in sp_app_file before calling it, so there is nothing left to keep.
 */
public class AppInstallRecorder {

    public static void record() {
    }
}
