// Stand-in for WorkManager's NetworkType (androidx.work:work-runtime): the network a work needs.
package androidx.work;

/**
 * Lacks NOT_REQUIRED, which WorkManager has and uses as the default.
 */
public enum NetworkType {
    CONNECTED, UNMETERED, NOT_ROAMING, METERED
}
