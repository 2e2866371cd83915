/*
 * Single entry point that starts a cloned app's launch activity inside the virtual engine for a
 * given user.
 */
package ads2;

import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;

/**
 * Launches clones in the virtual engine.
 */
public class VirtualClientHolder {
    private static final VirtualClientHolder INSTANCE = new VirtualClientHolder();

    private VirtualClientHolder() {
    }

    public static VirtualClientHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the clone's launch activity for that user. False when the package is no clone of the
     * user, has no launch activity, or the start fails.
     */
    public boolean launch(int userId, String packageName) {
        Intent intent = VirtualCore.get().getLaunchIntent(packageName, userId);
        // With no launch intent, the && stops before startActivity, so nothing is started and
        // false is returned.
        return intent != null && VirtualCore.get().startActivity(intent, userId);
    }
}
