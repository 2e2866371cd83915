/*
 * Stateless static helpers. init hands the context to AppContext and must run before anything
 * reads the module's stored values. getString reads the remote config store, not preferences.
 */
package ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.config2.RemoteConfigStore;
import bs.rating.RateDialog;

import com.zenberia.multiple.account.framework.utils.AppContext;

/**
 * The ad module's app-side helpers: its config values by key (the remote config it received),
 * the share sheet, the rate dialog and the notification-access screen.
 */
public final class Prefs {
    private Prefs() {
    }

    /** The module's stored values live in the app's preferences, reached through the app context. */
    public static void init(Context context) {
        AppContext.init(context);
    }

    public static String getString(Context context, String key) {
        return RemoteConfigStore.getInstance(context).readString(key);
    }

    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // A context that is not an activity has no task to start the chooser in, so Android
        // requires FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void showRateDialog(Context context, RateDialog.Callback callback) {
        // A new dialog on every call, with the callback attached before it is shown.
        RateDialog dialog = new RateDialog(context);
        dialog.setListener(callback);
        dialog.show();
    }

    public static void startNotificationListener(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Always starts a new task, so any context, not only an activity, can open the settings
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
