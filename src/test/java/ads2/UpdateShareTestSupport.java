/*
 * Owns one TemporaryFolder per test, holding server data, state and the downloads folder, plus at
 * most one ReplacementServer. after() stops that server before the folder is deleted. before()
 * nulls the static config, instances and paths kept by UpdateHelper, DownloadManager,
 * DownloadPaths and ShareManager, and stores ads as inactive. The static helpers grant
 * permissions, find the showing dialog and drain started intents.
 */
package ads2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.MainActivity;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ReplacementServer;

/**
 * A rule for the update, download and share tests: cached state of the earlier test dropped, and
 * the servers' replacement started on demand with the test's own modules and download folder;
 * the main screen opened as the user meets it after the first run.
 */
public final class UpdateShareTestSupport extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        // The folder must exist before startServer or downloads() put anything in it.
        folder.create();
        Thread.setDefaultUncaughtExceptionHandler(null); // the app's CrashHandler would exit
        AppContext.init(RuntimeEnvironment.getApplication());
        UpdateHelper.cachedConfig = null;
        // None of the instances and paths cached by an earlier test may carry over, because they
        // would point into that test's deleted folder.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadPaths.class, "downloadRoot", null);
        ReflectionHelpers.setStaticField(DownloadPaths.class, "updateDir", null);
        ReflectionHelpers.setStaticField(ShareManager.class, "instance", null);
        AppPrefs.setAdActive(false);
    }

    @Override
    protected void after() {
        // server stays null when the test never called startServer.
        if (server != null) {
            server.stop();
        }
        folder.delete();
    }

    /** The replacement answering modules from the given data, serving files put in downloads(). */
    public ReplacementServer startServer(JSONObject modules) throws IOException {
        // Each call writes a new data file and uses a new state folder, next to the shared
        // downloads folder.
        File data = folder.newFile();
        Files.write(data.toPath(), modules.toString().getBytes(StandardCharsets.UTF_8));
        server = ReplacementServer.start(data, folder.newFolder(), downloads(), 0);
        return server;
    }

    public File downloads() {
        File dir = new File(folder.getRoot(), "downloads");
        // mkdirs does nothing if the folder already exists, so repeated calls return the same
        // folder.
        dir.mkdirs();
        return dir;
    }

    /** Opens the main screen as a returning user who has granted storage access. */
    public static ActivityController<MainActivity> openMain() {
        // Granting the required permissions and clearing the requested flag keeps the permission
        // prompt from showing, so the screen behaves as for a returning user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.requiredPermissions.toArray(new String[0]));
        PermissionUtils.clearRequestedFlag();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The dialog of the type that is showing, or null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The isShowing check skips listed dialogs that are no longer showing; the first match
            // wins.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The last activity started so far. */
    public static Intent lastStarted() {
        Intent last = null;
        // Each getNextStartedActivity call removes the intent it returns, so the loop drains the
        // queue; the result is null when nothing was started.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }
}
