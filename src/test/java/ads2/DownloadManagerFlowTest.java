/*
 * Runs DownloadManager file tasks against the support rule's local server and records the
 * listener's callbacks in order. serve writes a 20000-byte file into the server's download
 * directory. fileTask gets a task whose target lies in the app's files directory. checkFileTask
 * starts or ends that task, and a test then polls the main looper until the recorder sees an end.
 * The cases are a fresh download, no network, a stale kept file replaced because its MD5 differs,
 * a kept file accepted without a download, and a file the server lacks.
 */
package ads2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenberia.multiple.account.framework.utils.CryptoUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.MainLooperPoll;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerFlowTest {
    @Rule
    public UpdateShareTestSupport support = new UpdateShareTestSupport();

    /** Writes down every callback, in order. */
    static class Recorder implements DownloadManager.Listener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(String progress) {
            // Progress strings are recorded as received, so the last one before the finish is
            // "100".
            events.add(progress);
        }

        @Override
        public void onFinish(String path, boolean exists) {
            events.add("finish " + exists);
        }

        @Override
        public void onError() {
            events.add("error");
        }

        /**
         * Only "finish false" and "error" count as an end; the test that gets "finish true" checks
         * right after the call and never polls.
         */
        boolean ended() {
            return events.contains("finish false") || events.contains("error");
        }
    }

    private byte[] serve(String name) throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // Bytes 0 to 255 repeat because the cast to byte wraps: i = 256 gives 0 again.
            data[i] = (byte) i;
        }
        Files.write(new File(support.downloads(), name).toPath(), data);
        // Starts the server with an empty module config; only the written file matters here.
        support.startServer(new JSONObject());
        return data;
    }

    private DownloadTask fileTask(String name, String md5, Recorder recorder) {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), name).getPath();
        // The URL ends in the file's name, which is where serve placed the file.
        return DownloadManager.getInstance().obtainFileTask(name, "https://files.example/dl/" + name, md5, path, false, recorder);
    }

    @Test
    public void downloadReportsProgressAndFinishesIntoItsFile() throws Exception {
        byte[] data = serve("pic.jpg");
        Recorder recorder = new Recorder();
        DownloadTask task = fileTask("pic.jpg", null, recorder);
        DownloadManager.getInstance().checkFileTask(task);
        MainLooperPoll.until(recorder::ended);

        assertEquals("start", recorder.events.get(0));
        // The final progress is followed by the finish, whose flag is false here.
        assertEquals("100", recorder.events.get(recorder.events.size() - 2));
        assertEquals("finish false", recorder.events.get(recorder.events.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(new File(task.path).toPath()));
        assertFalse(task.running);
    }

    @Test
    public void offlineStartReportsTheErrorAndDownloadsNothing() throws Exception {
        serve("offline.jpg");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the start fails at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder recorder = new Recorder();
        DownloadTask task = fileTask("offline.jpg", null, recorder);
        DownloadManager.getInstance().checkFileTask(task);
        // No event beyond the error is expected to poll for, so the test sleeps a fixed time and
        // then idles the looper to deliver whatever was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("error"), recorder.events);
        assertFalse(task.running);
        assertFalse(new File(task.path).exists());
    }

    @Test
    public void keptFileMustMatchItsMd5AndAMissingFileIsAnError() throws Exception {
        byte[] data = serve("kept.jpg");
        Recorder kept = new Recorder();
        DownloadTask task = fileTask("kept.jpg", CryptoUtils.md5(data), kept);
        // Writes content whose MD5 differs from the expected one, so the manager downloads again.
        Files.write(new File(task.path).toPath(), "stale".getBytes());
        DownloadManager.getInstance().checkFileTask(task);
        MainLooperPoll.until(kept::ended);
        assertArrayEquals(data, Files.readAllBytes(new File(task.path).toPath()));

        Recorder again = new Recorder();
        // Without an MD5 the existing file is accepted, and "finish true" arrives during the call
        // itself, with no download.
        DownloadManager.getInstance().checkFileTask(fileTask("kept.jpg", null, again));
        assertEquals(List.of("finish true"), again.events);

        Recorder missing = new Recorder();
        DownloadTask absent = fileTask("absent.jpg", null, missing);
        DownloadManager.getInstance().checkFileTask(absent);
        MainLooperPoll.until(missing::ended);
        assertEquals("error", missing.events.get(missing.events.size() - 1));
        assertFalse(new File(absent.path).exists());
        // The failed download leaves neither the target nor its .tmp file behind.
        assertFalse(new File(absent.path + ".tmp").exists());
        // The failure does not touch the file downloaded earlier.
        assertTrue(new File(task.path).exists());
    }
}
