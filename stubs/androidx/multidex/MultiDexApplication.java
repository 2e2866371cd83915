// Stand-in for the AndroidX MultiDexApplication (androidx.multidex): on a runtime that loads
// every dex itself there is nothing to install, so it is a plain Application.
package androidx.multidex;

import android.app.Application;

/**
 * Never installs secondary dexes, unlike AndroidX below API 21.
 */
public class MultiDexApplication extends Application {
}
