/*
 * Static helpers that check this app's own runtime permissions through the app context, and that
 * send the user to the app's system settings page.
 */
package ads2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.zenberia.multiple.account.framework.utils.AppContext;

/**
 * Runtime permission state of this app, and the way to its settings page.
 */
public class PermissionChecker {

    public static boolean isGranted(String permission) {
        return AppContext.get().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted. An empty array has nothing to fail on, so
     * it returns true.
     */
    public static boolean arePermissionsGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasStoragePermission() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens this app's details page in the system settings, where permissions can be granted. */
    public static void openSettings(Activity activity) {
        // The "package" URI is built from the calling activity's own package name, so the page
        // opened is always this app's.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
