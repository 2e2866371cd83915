/*
 * A mutable holder that is handed to the lock screen.
 */
package ads2;

import android.content.Intent;

/**
 * What a lock screen is asked for: the package being opened, the page to open after a success,
 * the lock type and the password type.
 */
public class LockRequest {
    public int lockType;
    public int pwdType;
    public Intent nextPageIntent;
    public String packageName;

    public static LockRequest create(Intent target, String pkg) {
        // lockType and pwdType stay 0 here, so the caller sets them after create.
        LockRequest request = new LockRequest();
        request.nextPageIntent = target;
        request.packageName = pkg;
        return request;
    }
}
