/*
 * Shared helpers for the clone tests, working against Robolectric's package manager and the
 * VirtualPkgMgr singleton. installHostApp makes a package visible as a launchable app.
 * restartLists replays a process start by dropping the package-list singletons and running the
 * preload, then the full load. installClones drives an install through the manager's listener and
 * waits until the listener reports done. All helpers are static and touch process-wide singletons,
 * so callers share that state until restartLists resets it.
 */
package ads2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zenberia.multiple.account.tool.zenberia.model.AppItemModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.ReplacementServerRule;

/**
 * Host apps for the clone tests, and a restart of the app's package lists.
 */
public final class CloneTestSupport {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private CloneTestSupport() {
    }

    /** Installs a launchable host app whose APK is /data/app/PKG/base.apk. */
    public static void installHostApp(String pkg, String label, int versionCode) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        // The source path follows the installed-APK layout, so "com.a" gives
        // /data/app/com.a/base.apk; no file is written there.
        ai.sourceDir = "/data/app/" + pkg + "/base.apk";
        ai.publicSourceDir = ai.sourceDir;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.applicationInfo = ai;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        // The activity and its MAIN/LAUNCHER filter make the package appear in launcher queries,
        // not just as installed.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * What a new process does: fresh package lists, the preload from the stored clones, then the
     * scan of the host's packages. Waits for the app start's own loading first.
     */
    public static void restartLists() throws InterruptedException {
        // Waits for any load already running, so it cannot finish into the singletons after they
        // are reset.
        VirtualPkgMgr.getInstance().awaitAll();
        for (Class<?> type : new Class<?>[]{VirtualPkgMgr.class, InstalledAppCache.class, RecommendAppStore.class}) {
            // Nulling each static "instance" field makes the next getInstance call build a fresh
            // object, as a new process would.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        VirtualPkgMgr.getInstance().startPreload();
        // The preload must finish before the full load starts.
        VirtualPkgMgr.getInstance().awaitPreload();
        VirtualPkgMgr.getInstance().startLoadAll();
        VirtualPkgMgr.getInstance().awaitAll();
        // Delivers the callbacks that the loads posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installs the apps into the virtual space as the add dialog does and returns the home list
     * the listener was last given.
     */
    public static List<AppItemModel> installClones(String... pkgs) throws InterruptedException {
        final List<List<AppItemModel>> changed = new ArrayList<>();
        final boolean[] done = {false};
        VirtualPkgMgr.getInstance().setListener(new VirtualPkgMgr.ModelListener() {
            @Override
            public void onAppsChanged(List<AppItemModel> models) {
                // Each list is copied, so later changes made by the manager do not alter what was
                // recorded.
                changed.add(new ArrayList<>(models));
            }

            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onDataChanged() {
                done[0] = true;
            }
        });
        List<AppItemModel> models = new ArrayList<>();
        for (String pkg : pkgs) {
            models.add(new AppItemModel(pkg, false));
        }
        VirtualPkgMgr.getInstance().installApps(models);
        // Blocks until onDataChanged has fired.
        ReplacementServerRule.until(() -> done[0]);
        // Throws IndexOutOfBoundsException if onAppsChanged never fired before the done signal.
        return changed.get(changed.size() - 1);
    }

    /** Package names of the models, the add tile as "+". */
    public static List<String> names(List<AppItemModel> models) {
        List<String> names = new ArrayList<>();
        for (AppItemModel model : models) {
            names.add(model.isAddSymbol ? "+" : model.getPackageName());
        }
        return names;
    }
}
