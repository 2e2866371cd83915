package ads2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenberia.multiple.account.framework.utils.AppContext;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * A rule for the update, download and share tests: cached state of the earlier test dropped, and
 * the servers' replacement started on demand with the test's own modules and download folder.
 */
public final class UpdateShareTestSupport extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        AppContext.init(RuntimeEnvironment.getApplication());
        UpdateHelper.cachedConfig = null;
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadPaths.class, "downloadRoot", null);
        ReflectionHelpers.setStaticField(DownloadPaths.class, "updateDir", null);
        ReflectionHelpers.setStaticField(ShareManager.class, "instance", null);
        AppPrefs.setAdActive(false);
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
        folder.delete();
    }

    /** The replacement answering modules from the given data, serving files put in downloads(). */
    public ReplacementServer startServer(JSONObject modules) throws IOException {
        File data = folder.newFile();
        Files.write(data.toPath(), modules.toString().getBytes(StandardCharsets.UTF_8));
        server = ReplacementServer.start(data, folder.newFolder(), downloads(), 0);
        return server;
    }

    public File downloads() {
        File dir = new File(folder.getRoot(), "downloads");
        dir.mkdirs();
        return dir;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void awaitMain(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
