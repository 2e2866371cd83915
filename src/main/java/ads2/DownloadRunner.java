/*
 * Downloads synchronously: start() blocks until the file is written or an error occurs, and it
 * calls the callback on the same thread. The callback must be set before start(). Writing to a
 * temporary file and then renaming it means path never holds a partial download.
 */
package ads2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one DownloadTask on the caller's thread: an HTTP GET of its url into path + ".tmp", which
 * becomes path once complete. Progress is reported in percent (0 to 100) when the length is known.
 * The url goes through NetClient's server setting like every other request.
 */
public class DownloadRunner {
    private final DownloadTask task;
    private Callback callback;

    public DownloadRunner(DownloadTask task) {
        this.task = task;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        // An earlier .tmp for the same path is overwritten, because the output stream below opens
        // it fresh.
        File tmp = new File(task.path + ".tmp");
        HttpURLConnection connection = null;
        callback.onStart();
        try {
            connection = (HttpURLConnection) new URL(NetClient.serverUrl(task.url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any status outside 2xx counts as a failure; 304 gives 3 here and ends in the catch
            // below.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + task.url);
            }
            // This is -1 when the server sends no length, and then no progress is reported at all.
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // For example, 4096 of 16384 bytes reports 25.0.
                        callback.onProgress(done * 100f / total);
                    }
                }
            }
            // A failed rename becomes an IOException, so it goes through the same cleanup as a
            // network error.
            if (!tmp.renameTo(new File(task.path))) {
                throw new IOException("cannot move " + tmp + " to " + task.path);
            }
            callback.onFinish();
        } catch (IOException e) {
            // The partial file is removed before the callback hears of the error.
            tmp.delete();
            callback.onError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface Callback {
        void onStart();

        void onProgress(float progress);

        void onFinish();

        void onError(Throwable t);
    }
}
