/*
 * Static helpers for the storage permissions: a fixed list of permissions to request, a grant
 * check, a stored flag recording that a request was made, and readers for result maps keyed by
 * permission name with RESULT_* codes. buildPermissionDialogInfo uses those readers to compose the
 * dialog text shown after a denial.
 */
package ads2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.zenberia.multiple.account.tool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    public static final int RESULT_GRANTED = PackageManager.PERMISSION_GRANTED;
    public static final int RESULT_DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * Not an Android constant; it lies outside granted (0) and denied (-1) and marks a denial the
     * user will not be asked about again.
     */
    public static final int RESULT_DENIED_PERMANENTLY = -2;

    /**
     * 所有需要申请的权限
     */
    public static final List<String> requiredPermissions = new ArrayList<>();

    static {
        //Android4.1以上的系统才需要申请READ_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static final String PERMISSION_REQUESTED_KEY = "key_required_permission_requested_flag";

    public static boolean hasAllPermissions(@NonNull String[] permissions) {
        // An empty array counts as granted. Below API 23 there are no runtime permissions, so
        // everything is treated as granted.
        if (permissions.length == 0) {
            return true;
        }

        //6.0以前 默认就有所有权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return PermissionChecker.arePermissionsGranted(permissions);
    }

    public static boolean wasPermissionRequested(String[] permissions) {
        // The stored flag is global rather than per permission; the array only decides that null
        // or empty returns false.
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        return AppPrefs.isPrefFlagSet(PERMISSION_REQUESTED_KEY);
    }

    public static boolean hasPermanentlyDenied(Map<String, Integer> permissionState) {
        if (permissionState == null) {
            return false;
        }

        for (String key : permissionState.keySet()) {
            // The stored Integer is unboxed for the comparison, so a null value in the map throws
            // NullPointerException.
            if (RESULT_DENIED_PERMANENTLY == permissionState.get(key)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasDeniedPermission(Map permissionState) {
        if (permissionState == null) {
            return false;
        }

        for (Object key : permissionState.keySet()) {
            // Any code other than RESULT_GRANTED counts as a denial, so both -1 and -2 return
            // true.
            if (RESULT_GRANTED != (Integer) permissionState.get(key)) {
                return true;
            }
        }
        return false;
    }

    public static void clearRequestedFlag() {
        AppPrefs.setPrefFlag(PERMISSION_REQUESTED_KEY);
    }

    @NonNull
    public static PermissionDialogInfo buildPermissionDialogInfo(@NonNull Context context, @NonNull final Map<String, Integer> grantResults) {
        PermissionDialogInfo info = new PermissionDialogInfo();
        StringBuilder message = new StringBuilder();
        message.append(context.getString(R.string.permission_request_result_desc));
        // The settings hint is appended only when at least one permission is permanently denied.
        if (hasPermanentlyDenied(grantResults)) {
            message.append("\n").append(context.getString(R.string.permission_request_result_setting_route));
        }
        info.message = message.toString();
        info.cancelText = context.getString(R.string.permission_request_result_cancel);
        info.okText = context.getString(R.string.permission_request_result_ok);
        return info;
    }
}
