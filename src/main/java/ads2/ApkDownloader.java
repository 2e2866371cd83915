/*
 * Starts the download of one fixed APK through the shared DownloadManager and relays the task's
 * callbacks to the caller. A single lazily created instance is handed out. download builds a task
 * whose wrapping listener sends a statistics event on start and on error before forwarding each
 * callback, then passes the task to checkApkTask. The caller's listener may be null, in which case
 * only the statistics events are sent.
 */
package ads2;

public class ApkDownloader {
    public static final String DOWNLOAD_URL = "https://downloads.example/hw/download/whats.apk";

    private static volatile ApkDownloader instance;

    private ApkDownloader() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * volatile field keeps other threads from seeing a partly built instance.
     */
    public static ApkDownloader getInstance() {
        if (instance == null) {
            synchronized (ApkDownloader.class) {
                if (instance == null) {
                    instance = new ApkDownloader();
                }
            }
        }
        return instance;
    }

    public void download(final DownloadManager.Listener listener) {
        DownloadTask task = DownloadManager.getInstance().obtainApkTask("10001", DOWNLOAD_URL, AppPrefs.getUpdateWhatsappVersion(), false, new DownloadManager.Listener() {
            @Override
            public void onStart() {
                StatisticsManager.getInstance().sendNormal("DOWNLOAD", "down_start", false);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onProgress(String progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onFinish(String path, boolean complete) {
                if (!complete) {
                    StatisticsManager.getInstance().sendNormal("DOWNLOAD", "down_finish", false);
                }
                if (listener != null) {
                    listener.onFinish(path, complete);
                }
            }

            @Override
            public void onError() {
                StatisticsManager.getInstance().sendNormal("DOWNLOAD", "down_fail", false);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        DownloadManager.getInstance().checkApkTask(task);
    }
}
