// Stand-in for the virtual engine's core (get() is its instance). It runs no virtual space: a clone is
// a record (package, APK path, user id, install flags, version) kept in the host app's own
// preferences, so clones outlive a restart. Install takes the package whose APK path matches from
// the host's PackageManager; launch starts that package's launch intent on the host, sends
// RESUME_ACTIVITY as the clone comes up and FINISH_ACTIVITY once the user is back in the host;
// shortcuts are pinned through the host's ShortcutManager (API 26+) and lead to
// util.ShortcutHandleActivity. The only process is the host's main one.
package com.lody.virtual.client.core;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;

import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.server.pm.PackageSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class VirtualCore {
    private static final String STORE = "va_engine_clones";
    private static final String ACTION_RESUME = "com.zenberia.multiple.account.tool.app.RESUME_ACTIVITY";
    private static final String ACTION_FINISH = "com.zenberia.multiple.account.tool.app.FINISH_ACTIVITY";
    private static final String SHORTCUT_ACTIVITY = "com.zenberia.multiple.account.tool.util.ShortcutHandleActivity";
    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private String presetApkPath;

    public static VirtualCore get() {
        return INSTANCE;
    }

    /** Starts the engine on the host's context. */
    public void startup(Context context) {
        this.context = context;
    }

    /** The APK path a preset package is kept at; getPresetApkPath() answers it. */
    public void setPresetApkPath(String apkPath) {
        presetApkPath = apkPath;
    }

    public String getPresetApkPath() {
        return presetApkPath;
    }

    /** Setup after start: there is no virtual space to set up. */
    public void setUp() {
    }

    /** Engine server process: none here. */
    public boolean isServerProcess() {
        return false;
    }

    /** Clone process: none here. */
    public boolean isCloneProcess() {
        return false;
    }

    /** The host's main process, the only kind there is here. */
    public boolean isMainProcess() {
        return true;
    }

    /** Crash handler for clone processes; none run, so it is never called. */
    public void setCrashHandler(com.lody.virtual.client.core.c handler) {
    }

    public Context getContext() {
        return context;
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    /** Installs the host package whose APK is at apkPath; fails for an APK no package uses. */
    public InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo ai = info.applicationInfo;
            if (ai != null && apkPath != null
                    && (apkPath.equals(ai.sourceDir) || apkPath.equals(ai.publicSourceDir))) {
                save(new PackageSetting(info.packageName, apkPath, 0, flags, info.versionCode));
                result.a = true;
                break;
            }
        }
        return result;
    }

    public boolean isAppInstalled(String packageName) {
        return packageName != null && store().contains(packageName);
    }

    public PackageSetting getPackageSetting(String packageName) {
        String json = packageName == null ? null : store().getString(packageName, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new PackageSetting(packageName, o.getString("apk"), o.getInt("user"),
                    o.getInt("flags"), o.getInt("version"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The clone of the package for that user, or null. */
    public PackageSetting getPackageSetting(String packageName, int userId) {
        PackageSetting setting = getPackageSetting(packageName);
        return setting != null && setting.userId == userId ? setting : null;
    }

    /** Uninstall. */
    public void uninstallPackage(String packageName) {
        // Only the stored record goes: the package stays installed on the host and none of its
        // data is removed, unlike the engine, which deletes the clone's virtual copy.
        store().edit().remove(packageName).commit();
    }

    /** Kill: the clone runs as the host package, whose processes the stand-in does not own. */
    public void killApp(String packageName, int userId) {
    }

    /** Needs the 32-bit plugin: the host app's native code is built for a 32-bit ABI only. */
    public boolean needs32BitPlugin(String packageName) {
        try {
            String abi = getPackageManager().getApplicationInfo(packageName, 0).primaryCpuAbi;
            return abi != null && !abi.contains("64");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The host can run 32-bit code. */
    public boolean canRun32Bit() {
        return Build.SUPPORTED_32_BIT_ABIS.length > 0;
    }

    /** The host package's launch intent when it is a clone of that user still on the host, else null. */
    public Intent getLaunchIntent(String packageName, int userId) {
        if (getPackageSetting(packageName, userId) == null) {
            return null;
        }
        try {
            getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** Starts a clone's activity; false when the host cannot start it. */
    public boolean startActivity(Intent intent, int userId) {
        // userId plays no part here: every clone starts as the host's own package, whereas the
        // engine starts it under that virtual user.
        final String packageName = intent.getComponent().getPackageName();
        try {
            context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            return false;
        }
        send(new Intent(ACTION_RESUME).putExtra("resume_activity_pkg_name", packageName));
        final Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The user is back in the host: the clone went away.
                app.unregisterActivityLifecycleCallbacks(this);
                send(new Intent(ACTION_FINISH).putExtra("key_is32BitPlugin", needs32BitPlugin(packageName)));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return true;
    }

    /** Creates a home shortcut to the clone, named and drawn through the callback. */
    public void createShortcut(int userId, String packageName, Intent splash, ShortcutCallback callback) {
        Intent target = getLaunchIntent(packageName, userId);
        if (target == null || Build.VERSION.SDK_INT < 26) {
            return;
        }
        PackageManager pm = getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Intent shortcut = new Intent(Intent.ACTION_VIEW);
        shortcut.setClassName(context.getPackageName(), SHORTCUT_ACTIVITY);
        shortcut.putExtra("_VA_|_uri_", target.toUri(0));
        if (splash != null) {
            shortcut.putExtra("_VA_|_splash_", splash.toUri(0));
        }
        shortcut.putExtra("_VA_|_user_id_", userId);
        ShortcutInfo info = new ShortcutInfo.Builder(context, shortcutId(userId, packageName))
                .setShortLabel(callback.getName(ai.loadLabel(pm).toString()))
                .setIcon(Icon.createWithBitmap(callback.getIcon(toBitmap(ai.loadIcon(pm)))))
                .setIntent(shortcut)
                .build();
        context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
    }

    /** Removes the clone's home shortcut (a pinned shortcut can only be disabled). */
    public void removeShortcut(int userId, String packageName, Intent splash, ShortcutCallback callback) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(ShortcutManager.class)
                    .disableShortcuts(Collections.singletonList(shortcutId(userId, packageName)));
        }
    }

    private static String shortcutId(int userId, String packageName) {
        return "va_" + userId + "_" + packageName;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int hgt = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, hgt, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, hgt);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void save(PackageSetting s) {
        try {
            JSONObject o = new JSONObject().put("apk", s.apkPath).put("user", s.userId)
                    .put("flags", s.flags).put("version", s.versionCode);
            store().edit().putString(s.packageName, o.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    private SharedPreferences store() {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** Names and draws a shortcut: getName(name) gives its label, getIcon(icon) its icon. */
    public interface ShortcutCallback {
        String getName(String name);

        Bitmap getIcon(Bitmap icon);
    }
}
